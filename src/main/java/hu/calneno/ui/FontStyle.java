/*
 * Caches anti-aliased Paint wrappers for every mix of four colors, three size levels and a regular
 * or bold typeface, all built once in the static initializer. The size levels are the system
 * EditText text size minus 5, the size itself, and plus 5 pixels. The current level is read from
 * the settings at class load and again by refresh, and is clamped into range. Getters pick a style
 * by color id, size index and type index, using the current level when none is given. Drawing adds
 * textSize to y, so y names the top of the text rather than its baseline.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.EditText;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.session.Database;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * Szövegstílus.
 *
 */

public final class FontStyle {

    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;
    public static final int SIZE_XLARGE = 3;
    public static final int SIZE_DEFAULT = SIZE_SMALL;
    private static final int FALLBACK_INDEX = 1;
    private static final int BOLD_INDEX = 1;
    private static final LogTag LOG = CheckBase.createTag(FontStyle.class, 1112586072);
    private static final int fontSizes[] = defaultSizes();
    /**
     * Declared after fontSizes because loadSizeIndex clamps against fontSizes.length; moving it
     * above would read an uninitialized array.
     */
    private static int currentSizeIndex = loadSizeIndex(FALLBACK_INDEX);
    /**
     * Largest pixel size, the system size plus 5; DualIconButton uses it for its row height.
     */
    public static final int LARGEST_SIZE = fontSizes[fontSizes.length - 1];
    /**
     * Indexed as [sizeIndex][typeIndex]; the static block replaces each inner array with the one
     * built by createStyles.
     */
    private static final FontStyle blackStyles[][] = new FontStyle[fontSizes.length][2];
    private static final FontStyle greyStyles[][] = new FontStyle[fontSizes.length][2];
    private static final FontStyle whiteStyles[][] = new FontStyle[fontSizes.length][2];
    private static final FontStyle redStyles[][] = new FontStyle[fontSizes.length][2];
    /**
     * The outer index is the color id that the getters take: 0 black, 1 grey, 2 white, 3 red.
     */
    private static final FontStyle stylesByColor[][][] = {
        blackStyles, greyStyles, whiteStyles, redStyles};
    /**
     * The order sets typeIndex: 0 regular and 1 bold, which matches BOLD_INDEX.
     */
    private static final Typeface typefaces[] = {
        Typeface.DEFAULT, Typeface.DEFAULT_BOLD};

    static {
        // Example with a system size of 27: the sizes 22, 27 and 32 each get a regular and a bold
        // style in all four colors, 24 styles in total.
        for (int i = 0; i < fontSizes.length; i++) {
            blackStyles[i] = createStyles(i, Color.BLACK);
            greyStyles[i] = createStyles(i, -5592406);
            whiteStyles[i] = createStyles(i, Color.WHITE);
            redStyles[i] = createStyles(i, Color.RED);
        }
    }

    private final Paint paint = new Paint();
    private final int textSize;
    private final int color;
    public final int lineHeight;

    private static int[] defaultSizes() {
        int defaultSize = getSystemFontSize();
        return new int[]{defaultSize - 5, defaultSize, defaultSize + 5};
    }

    private static int getSystemFontSize() {
        // 27 pixels is used if creating the EditText throws; the error is logged, not rethrown.
        int fontSize = 27;
        try {
            EditText editText = new EditText(UiThreadHelper.getInstance().getContext());
            fontSize = (int) editText.getTextSize();
        } catch (Exception exception) {
            CheckBase.errorWithCause(LOG, "getSystemDefaultFontSize failed", exception);
        }
        return fontSize;
    }

    /**
     * Only the current index changes; pixel sizes and cached styles stay as computed at class
     * load.
     */
    public static void refresh() {
        currentSizeIndex = loadSizeIndex(FALLBACK_INDEX);
        setSizeIndex(currentSizeIndex);
    }

    private static int loadSizeIndex(int index) {
        int sizeIndex =
            Database.getInstance().getSettings().getFont(index);
        // Clamps stored values into range; with three sizes, -1 becomes 0 and 7 becomes 2.
        if (sizeIndex < 0) {
            sizeIndex = 0;
        } else if (sizeIndex >= fontSizes.length) {
            sizeIndex = fontSizes.length - 1;
        }
        return sizeIndex;
    }

    /**
     * Betűméret index beállítás.
     */
    public static void setSizeIndex(int index) {
        // Not clamped and not saved; an index outside 0 to getMaxIndex makes the later getters
        // throw ArrayIndexOutOfBoundsException.
        currentSizeIndex = index;
    }

    /**
     * Betűméret index lekérdezése.
     */
    public static int getSizeIndex() {
        return currentSizeIndex;
    }

    /**
     * Betűméret index mentése.
     */
    public static void saveSizeIndex(int i) {
        // Writes the level to the settings only; currentSizeIndex is unchanged, so call
        // setSizeIndex as well for an immediate effect.
        Database.getInstance().getSettings()
                .setFont(i);
        Database.getInstance().isCreated();
    }

    /**
     * Legnagyobb index.
     */
    public static int getMaxIndex() {
        return fontSizes.length - 1;
    }

    private FontStyle(int sizeIndex, int color, Typeface typeface) {
        // Only the regular style at the smallest level has a line height equal to its text size;
        // the others add 33 percent in integer math, so 27 gives 27 + 891 / 100 = 35.
        if (sizeIndex == SIZE_DEFAULT && typeface == Typeface.DEFAULT) {
            textSize = fontSizes[sizeIndex];
            lineHeight = textSize;
        } else {
            textSize = fontSizes[sizeIndex];
            lineHeight = textSize + textSize * 33 / 100;
        }
        this.color = color;
        paint.setTextSize(fontSizes[sizeIndex]);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
    }

    private static FontStyle[] createStyles(int sizeIndex, int color) {
        FontStyle styles[] = new FontStyle[typefaces.length];
        for (int i = 0; i < styles.length; i++) {
            styles[i] = new FontStyle(sizeIndex, color, typefaces[i]);
        }
        return styles;
    }

    /**
     * FontStyle lekérdezése színazonosító szerint.
     */
    public static FontStyle getStyle(int color) {
        // Returns the bold style at the current level for the given color id.
        return stylesByColor[color][currentSizeIndex][BOLD_INDEX];
    }

    /**
     * Félkövér FontStyle lekérdezése színazonosító és betűméret azonosító
     * szerint.
     */
    public static FontStyle getBoldStyleAt(int color, int sizeIndex) {
        return stylesByColor[color][sizeIndex][BOLD_INDEX];
    }

    /**
     * FontStyle lekérdezése színazonosító, betűméret azonosító és
     * típus azonosító szerint.
     */
    public static FontStyle getStyleAt(int color, int sizeIndex, int typeIndex) {
        return stylesByColor[color][sizeIndex][typeIndex];
    }

    /**
     * Szürke FontStyle lekérdezése.
     */
    public static FontStyle getGreyStyle() {
        return getStyle(1);
    }

    /**
     * Fekete FontStyle lekérdezése.
     */
    public static FontStyle getBlackStyle() {
        return getStyle(0);
    }

    /**
     * Fehér FontStyle lekérdezése.
     */
    public static FontStyle getWhiteStyle() {
        return getStyle(2);
    }

    /**
     * Piros FontStyle lekérdezése.
     */
    public static FontStyle getRedStyle() {
        return getStyle(3);
    }

    /**
     * Betűköz szélesség lekérdezése.
     */
    public final int getSpaceWidth() {
        // Rounded advance width of one space, unlike measureWidth, which uses glyph bounds.
        return Math.round(paint.measureText(" "));
    }

    /**
     * Karakterlánc mérése pixelben.
     */
    public int measureWidth(String s) {
        // Width of the tight glyph bounding box, which can differ from Paint.measureText; spaces
        // with no ink add nothing to it.
        Rect textRect = new Rect();
        paint.getTextBounds(s, 0, s.length(), textRect);
        return textRect.width();
    }

    /**
     * Karakterlánc rajzolása a vászonra.
     */
    public void drawText(Canvas canvas, String text, float x, float y) {
        // The color is set again on every draw because drawTextWithColor changes the shared
        // paint's color and leaves it changed.
        paint.setColor(color);
        canvas.drawText(text, x, (float) textSize + y, paint);
    }

    /**
     * Betűtípus dőlés beállítás.
     */
    public void setItalic(boolean italic) {
        // Changes the shared cached instance, so the skew stays for every later user of this style
        // until it is called with false.
        paint.setTextSkewX(italic ? -0.25F : 0.0F);
    }

    /**
     * Karakterlánc rajzolása a vászonra adott színnel.
     */
    public void drawTextWithColor(Canvas canvas, String text, float x, float y, int color) {
        paint.setColor(color);
        canvas.drawText(text, x, (float) textSize + y, paint);
    }

    /**
     * Fekete félkövér FontStyle lekérdezése a betűméret index szerint.
     */
    public static FontStyle getBlackBoldStyle(int sizeIndex) {
        return blackStyles[sizeIndex][BOLD_INDEX];
    }

    /**
     * Szürke félkövér FontStyle lekérdezése a betűméret index szerint.
     */
    public static FontStyle getGreyBoldStyle(int sizeIndex) {
        return greyStyles[sizeIndex][BOLD_INDEX];
    }

    /**
     * Fehér félkövér FontStyle lekérdezése a betűméret index szerint.
     */
    public static FontStyle getWhiteBoldStyle(int sizeIndex) {
        return whiteStyles[sizeIndex][BOLD_INDEX];
    }

    /**
     * Karakterlánc rajzolása középre korrekcióval, relatív
     * elhelyezéssel.
     */
    public void drawCenteredOffset(Canvas canvas,
            String text, int offsetX, int offsetY) {
        // x = (portrait width - text width) / 2 + offsetX; a width of 480, a text width of 100 and
        // an offset of 10 give 200.
        int width = measureWidth(text);
        drawText(canvas, text, (float) ((UiThreadHelper
                .getInstance().getPortraitWidth() - width) / 2 + offsetX),
                (float) offsetY);
    }

    /**
     * Karakterlánc rajzolása középre a vízszintes irányban,
     * abszolút elhelyezéssel.
     */
    public void drawCentered(Canvas canvas, String symbol, int offsetY) {
        int width = measureWidth(symbol);
        drawText(canvas, symbol,
                (float) ((UiThreadHelper.getInstance().getPortraitWidth()
                        - width) / 2), (float) offsetY);
    }

    /**
     * Betűméret lekérdezése.
     */
    public static float getSize() {
        // Pixel size at the current level, as a float.
        return fontSizes[currentSizeIndex];
    }

    /**
     * Fehér FontStyle lekérdezése az aktuális betűméret index
     * alapján.
     */
    public static FontStyle getWhiteRegularStyle() {
        return getRegularStyleAt(2, currentSizeIndex);
    }

    /**
     * Fekete FontStyle lekérdezése az aktuális betűméret index
     * alapján.
     */
    public static FontStyle getBlackRegularStyle() {
        return getRegularStyleAt(0, currentSizeIndex);
    }

    /**
     * Fehér FontStyle lekérdezése a legkisebb betűméret index alapján.
     */
    public static FontStyle getWhiteSmallStyle() {
        return getRegularStyleAt(2, SIZE_SMALL);
    }

    /**
     * Fekete FontStyle lekérdezése a legkisebb betűméret index alapján.
     */
    public static FontStyle getBlackSmallStyle() {
        return getRegularStyleAt(0, SIZE_SMALL);
    }

    /**
     * FontStyle lekérdezése színazonosító és betűméret index alapján.
     */
    public static FontStyle getRegularStyleAt(int color, int sizeIndex) {
        // Type index 0 is the regular typeface.
        return stylesByColor[color][sizeIndex][0];
    }
}
