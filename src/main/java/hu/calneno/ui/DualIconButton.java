/*
 * A list row with up to two command icons, one on each half, each given by a symbol number that
 * Strings.get turns into text. A touch down on a half marks that side selected, redraws, and
 * passes this object to CallBacker.getInstance().post. When callBack is invoked it waits 66 ms and
 * runs run on the UI thread, which sends the symbol's string to the listener and clears the
 * selection. Symbols 2, 3 and 11 are drawn, touchable and described only when the
 * navigation-buttons setting is on; a symbol of -1 means no icon on that side.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.session.Database;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.LogTag;

/**
 * Két oldali, két elemű ikon mező.
 *
 */
public final class DualIconButton extends Item
        implements View.OnTouchListener, CallBack, Runnable {

    private static final LogTag logger = CheckBase.createTag(DualIconButton.class, -1202557747);
    /**
     * Height base chosen once at class load from PaymentConfig.isLive(): a column width plus 8 in
     * live mode, otherwise the largest font size plus about 30 dp; getHeight adds about 3.3 dp.
     */
    protected static final float itemSpacing = PaymentConfig.isLive()
            ? 8 + Painter.getColumnWidth(Integer.MAX_VALUE)
            : FontStyle.LARGEST_SIZE + Painter.dpToPx(29.99F);
    private final CallBack listener;
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    /**
     * -1 marks an empty side, which turns off drawing, touch and description for that side.
     */
    private int symbol1 = -1;
    private int symbol2 = -1;
    /**
     * When true the row is filled white and widened to the full portrait width instead of the
     * padded content width.
     */
    private boolean highlighted;
    private boolean selected1;
    private boolean selected2;
    /**
     * -1 means unset, so getHeight derives the height from itemSpacing; any other value is used,
     * truncated to int, as the row height.
     */
    private float fixedWidth = -1;

    public DualIconButton(Bitmap bitmap1, int symbol1, Bitmap bitmap2,
            int symbol2, CallBack callBack1) {
        setLeft(bitmap1, symbol1);
        setRight(bitmap2, symbol2);
        listener = callBack1;
        // Selection is driven by onTouch rather than by click handling.
        getView().setOnTouchListener(this);
    }

    /**
     * Bal ikon beállítása.
     */
    public void setLeft(Bitmap bitmap1, int symbol1) {
        this.bitmap1 = bitmap1;
        this.symbol1 = symbol1;
        requestRedraw();
        updateDescription();
    }

    protected int getLeftValue() {
        return symbol1;
    }

    /**
     * Jobb ikon beállítása.
     */
    public void setRight(Bitmap bitmap2, int symbol2) {
        this.bitmap2 = bitmap2;
        this.symbol2 = symbol2;
        requestRedraw();
        updateDescription();
    }

    protected int getRightValue() {
        return symbol2;
    }

    protected void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    protected boolean shouldShow() {
        // True when at least one symbol is set and either the navigation-buttons setting is on or
        // a set symbol is not special. Example: symbol1 = 2 and symbol2 = -1 with the setting off
        // gives false, so draw paints nothing.
        return (Database.getInstance().getSettings().isNavigationButtons()
                        || symbol1 != -1 && !isSpecialValue(symbol1)
                        || symbol2 != -1 && !isSpecialValue(symbol2))
                && (symbol1 != -1 || symbol2 != -1);
    }

    @Override
    public void draw(Canvas canvas, boolean focused) {
        if (shouldShow()) {
            super.draw(canvas, focused);
            Painter.drawBlank(canvas);
            if (highlighted) {
                Painter.fillRect(canvas, 0, 0, getWidth(), getHeight(),
                        Color.WHITE);
            }
            if (isVisible()) {
                int left = (PaymentConfig.isLive() ? 3 : 9);
                int height = Painter.getDefaultButtonHeight();
                // Centers the default button height in the row; a row 90 high with a 60 high
                // button gives an offset of 15.
                int border = 0 + (getHeight() - height) / 2;
                int buttonWidth = Painter.getButtonWidth();
                boolean letMeSee = Database.getInstance().getSettings().isNavigationButtons();
                if (symbol1 != -1 && (letMeSee || !isSpecialValue(symbol1))) {
                    if (PaymentConfig.isLive()) {
                        Painter.drawBitmapButton(canvas, null, symbol1,
                                left, border, selected1, true);
                    } else {
                        Painter.drawTab(canvas, bitmap1, symbol1, left,
                                border, selected1, true);
                    }
                }
                if (symbol2 != -1 && (letMeSee || !isSpecialValue(symbol2))) {
                    // The right icon sits the same inset from the right edge as the left icon sits
                    // from the left edge, 3 or 9 pixels depending on the mode.
                    int x = getWidth() - buttonWidth - left;
                    if (PaymentConfig.isLive()) {
                        Painter.drawBitmapButton(canvas, null, symbol2,
                                x, border, selected2, false);
                    } else {
                        Painter.drawTab(canvas, bitmap2, symbol2, x, border,
                                selected2, false);
                    }
                }
            }
        }
    }

    private boolean isSpecialValue(int value) {
        return value == 2 || value == 11 || value == 3;
    }

    /**
     * Szélesség lekérdezése.
     */
    @Override
    public int getWidth() {
        return highlighted
                ? UiThreadHelper.getInstance().getPortraitWidth()
                : ContentPage.getAvailableWidth();
    }

    protected void setFixedWidth(float fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    /**
     * Magasság lekérdezése.
     */
    @Override
    public int getHeight() {
        return fixedWidth == -1
                ? (int) (itemSpacing + Painter.dpToPx(3.33F)) : (int) fixedWidth;
    }

    @Override
    protected boolean isClickable() {
        return false;
    }

    /**
     * Érintés eseménykezelő.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean flag = false;
        if (isVisible() && event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            boolean letMeSee = Database.getInstance().getSettings().isNavigationButtons();
            // The row is split at its midpoint; a touch on a half whose symbol is empty or hidden
            // selects nothing and returns false.
            if (x < getWidth() / 2) {
                if (symbol1 != -1 && (letMeSee || !isSpecialValue(symbol1))) {
                    selectLeft();
                    flag = true;
                }
            } else if (symbol2 != -1
                    && (letMeSee || !isSpecialValue(symbol2))) {
                selectRight();
                flag = true;
            }
        }
        return flag;
    }

    private void selectLeft() {
        // The guard makes repeated touch downs before run clears the flag post only one callback.
        if (!selected1) {
            selected1 = true;
            requestRedraw();
            CallBacker.getInstance().post(this, null);
        }
    }

    private void selectRight() {
        if (!selected2) {
            selected2 = true;
            requestRedraw();
            CallBacker.getInstance().post(this, null);
        }
    }

    @Override
    public void callBack(Object source, Object value) {
        // Pauses 66 ms, then hands run to the activity's UI thread, so the redraw and the listener
        // call happen there.
        Clock.sleep(66L);
        UiThreadHelper.getInstance().getActivity().runOnUiThread(this);
    }

    @Override
    public void run() {
        // Handles only one side per call, the left side first.
        if (selected1) {
            requestRedraw();
            listener.callBack(this, Strings.get(symbol1));
            selected1 = false;
        } else if (selected2) {
            requestRedraw();
            listener.callBack(this, Strings.get(symbol2));
            selected2 = false;
        }
    }

    protected int indexOfValue(String value) {
        int index = -1;
        // Returns the symbol number itself, not a side index, or -1; the == test means value must
        // be the very String that Strings.get returned, as run passes to the listener.
        if (symbol1 != -1 && Strings.get(symbol1) == value) {
            index = symbol1;
        } else if (symbol2 != -1 && Strings.get(symbol2) == value) {
            index = symbol2;
        }
        return index;
    }

    private void updateDescription() {
        getView().setContentDescription(buildDescription());
    }

    /**
     * Joins the strings of the visible symbols with one space: both visible gives "left right",
     * only one gives its string alone, none gives an empty description.
     */
    private String buildDescription() {
        StringBuffer stringbuffer = new StringBuffer();
        boolean letMeSee = Database.getInstance().getSettings().isNavigationButtons();
        if (symbol1 != -1 && (letMeSee || !isSpecialValue(symbol1))) {
            stringbuffer.append(Strings.get(symbol1));
        }
        if (symbol2 != -1 && (letMeSee || !isSpecialValue(symbol2))) {
            if (stringbuffer.length() > 0) {
                stringbuffer.append(' ');
            }
            stringbuffer.append(Strings.get(symbol2));
        }
        return stringbuffer.toString();
    }
}
