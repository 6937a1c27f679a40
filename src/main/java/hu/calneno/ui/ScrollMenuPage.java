/*
 * Menu screen that lays out BitmapButton items two per row on a canvas view inside a ScrollView
 * and reports choices through the base screen's MenuDelegate. drawContent paints the grid and a
 * centered title below it, and onRefresh resizes the content view to fit the number of items. A
 * touch listener records the last touch point and the click listener hit-tests it. On a hit it
 * presses the item; 333 ms later DelayedSelect notifies the delegate, and a further 333 ms later
 * DelayedDeselect releases the item.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.MainScreen;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * Görgethető ikon menü.
 *
 */

public final class ScrollMenuPage extends BaseScreen
        implements View.OnClickListener, View.OnTouchListener, Painter2 {

    private static final LogTag logger = CheckBase
            .createTag(ScrollMenuPage.class, 1518044463);
    private static final FontStyle titleStyle = FontStyle.getBoldStyleAt(
            1, FontStyle.SIZE_SMALL);
    /**
     * Display order is the order of addItem calls; updateSoftCommands empties this list.
     */
    private final ArrayList<BitmapButton> items = new ArrayList<BitmapButton>();
    private ContentView scrollContent;
    /**
     * Last touch position in the content view's coordinates, stored by onTouch and read by
     * onClick.
     */
    private float touchX;
    private float touchY;

    public ScrollMenuPage(int type, boolean showTitle) {
        super(type, showTitle);
    }

    /**
     * Elem hozzáadása.
     */
    public final void addItem(BitmapButton bitmapButton) {
        items.add(bitmapButton);
    }

    /**
     * Elem kiválasztása.
     */
    public void notifyItemClicked(BitmapButton bitmapButton) {
        MenuDelegate delegate = getMenuDelegate();
        if (delegate != null) {
            delegate.onObjectSelected(bitmapButton);
        }
    }

    /**
     * Az elemek törlése.
     */
    public final void updateSoftCommands() {
        items.clear();
    }

    /**
     * Görgethető.
     */
    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    protected View getContentView() {
        // Creates a new ScrollView and content view on each call, replacing scrollContent.
        ScrollView scrollView =
                new ScrollView(UiThreadHelper.getInstance().getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        scrollContent = new ContentView(this,
                getScreenWidth(), getContentHeight());
        scrollContent.setOnTouchListener(this);
        scrollContent.setOnClickListener(this);
        scrollView.addView(scrollContent);
        return scrollView;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Two columns with equal gaps, each gap a third of the width left after two BASE_SIZE
        // buttons; a width of 480 with BASE_SIZE 120 gives 80.
        int spacing = (canvas.getWidth() - BitmapButton.BASE_SIZE * 2 )/ 3;
        int top = spacing;
        int left = spacing;
        int bottom = spacing;
        for (int i = 0; i < items.size(); i++) {
            BitmapButton bitmapButton = items.get(i);
            bitmapButton.draw(canvas, left, top);
            bottom = top + BitmapButton.BUTTON_SIZE + spacing;
            // After an odd index the row is full, so drawing returns to the left column one row
            // down; after an even index it moves to the right column.
            if (i % 2 == 1) {
                left = spacing;
                top = bottom;
            } else {
                left = getWidth() - spacing - BitmapButton.BASE_SIZE;
            }
        }
        // The title's y is the lower edge of the last row of buttons; with no items it is 0.
        titleStyle.drawCentered(canvas,
                MainScreen.getTitle(), -spacing + bottom);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        int contentHeight = computeContentHeight();
        scrollContent.setSize(getScreenWidth(), contentHeight);
        scrollContent.requestLayout();
        MenuDelegate delegate = getMenuDelegate();
        if (delegate != null) {
            delegate.onReset();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        MenuDelegate delegate = getMenuDelegate();
        if (delegate != null) {
            delegate.onDisplay();
        }
    }

    /**
     * Rows are the item count divided by two, rounded up; 5 items with spacing 80 and BUTTON_SIZE
     * 130 give 80 + 3 * 210 = 710.
     */
    private int computeContentHeight() {
        int spacing = (getScreenWidth() - BitmapButton.BASE_SIZE * 2) / 3;
        return spacing + (items.size() / 2 + items.size() % 2)
                * (BitmapButton.BUTTON_SIZE + spacing);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Érintés eseménykezelő.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's click handling still runs and
        // calls onClick.
        touchX = event.getX();
        touchY = event.getY();
        return false;
    }

    @Override
    public void onClick(View view) {
        for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            BitmapButton bitmapButton = items.get(itemIndex);
            // The first item containing the point wins; a hit on a disabled or already pressed
            // item is ignored and ends the search.
            if (bitmapButton.contains(touchX, touchY)) {
                if (bitmapButton.isEnabled() && !bitmapButton.isPressed()) {
                    bitmapButton.setPressed(true);
                    invalidate();
                    // The delay keeps the pressed look on screen before DelayedSelect notifies the
                    // delegate.
                    postDelayed(new DelayedSelect(
                            ScrollMenuPage.this, bitmapButton), 333L);
                }
                return;
            }
        }
    }

    @Override
    protected void onSoftCommandPressed(int commandIndex) {
        // Passes the soft command index to the delegate after the base handling has run.
        super.onSoftCommandPressed(commandIndex);
        MenuDelegate delegate = getMenuDelegate();
        if (delegate != null) {
            delegate.onIndexSelected(commandIndex);
        }
    }

    @Override
    protected boolean shouldShowMode() {
        return false;
    }
}
