/*
 * Holds the app's shared drawing helpers: palette constants, rectangle, line and bitmap drawing,
 * the button and tab renderers, size and density conversions, and a dialog helper. Every drawing
 * method uses the one static PAINT, whose color and style persist between calls, so each method
 * sets what it needs before drawing. Button and tab sizes come from getButtonWidth and
 * getTextHeight, which are derived from ContentPage's available width. Several colors and the
 * button images are chosen once at class load from PaymentConfig.
 */
package hu.calneno.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.config.SessionProxy;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class Painter {

	/**
	 * These button colors are chosen once, when the class loads, by PaymentConfig.isDebug().
	 */
	public static final int BUTTON_TOP = PaymentConfig.isDebug() ? -7087883
			: -22016;

	public static final int BUTTON_HIGHLIGHT = PaymentConfig.isDebug() ? -3684409
			: -410239;

	public static final int BUTTON_BORDER = PaymentConfig.isDebug() ? -10855846
			: -749519;

	public static final int BUTTON_DARK = !PaymentConfig.isDebug() ? -1641513
			: -7087883;

	public static final int BUTTON_GREEN = PaymentConfig.isDebug() ? -11944979
			: -3154241;

	public static final int BUTTON_PRESSED = PaymentConfig.isDebug() ? -11944979
			: -16724992;

	private static final int HIGHLIGHT_COLOR = -2228259;

	public static final int LIGHT_BORDER = -2894893;

	public static final int WHITE_BG = -1;

	public static final int TEXT_GRAY = -8553091;

	public static final int GRAY_MID = -11184811;

	private static final float CORNER_RADIUS = 6.66F;

	public static final int GRAY = -7829368;
	public static final int GRAY_DARK = -4539718;
	public static final int GREEN = -11944979;
	public static final int RED = -7171438;
	public static final int BLACK = -16777216;
	public static final int WHITE = -1;
	public static final int CREAM = -21846;

	public static final int SHADOW_COLOR = Color.BLACK;

	public static final int BLUE = -11774356;

	public static final int GRAY_DARK_BORDER = -11184811;

	public static final int WHITE_TEXT = Color.WHITE;

	private static final int PADDING = 6;

	private static final LogTag LOG = CheckBase.createTag(Painter.class,
			1104768552);

	public static final int STROKE_WIDTH = 1;

	public static final int LIGHT_GRAY = 0xFFCCCCCC;

	public static final int TRANSPARENT = 0x00000000;

	/**
	 * Single shared Paint; antialiasing, bitmap filtering and dithering are turned on once and
	 * apply to every helper.
	 */
	private static final Paint PAINT = new Paint();

	static {
		PAINT.setAntiAlias(true);
		PAINT.setFilterBitmap(true);
		PAINT.setDither(true);
	}
	
	private static final Drawable BACKGROUND = new BackgroundDrawable();

	/**
	 * Set only when PaymentConfig.isLive() holds at class load; otherwise they stay null.
	 */
	private static TiledBorderDrawer ORANGE_UP;
	private static TiledBorderDrawer ORANGE_DOWN;
	private static TiledBorderDrawer GREEN_UP;
	private static TiledBorderDrawer GREEN_DOWN;

	static {
		if (PaymentConfig.isLive()) {
			ORANGE_UP = new TiledBorderDrawer(Icons
					.loadLocalizedAsset("button_orange.png"));
			ORANGE_DOWN = new TiledBorderDrawer(Icons
					.loadLocalizedAsset("button_orange_pressed.png"));

			GREEN_UP = new TiledBorderDrawer(Icons
					.loadLocalizedAsset("button_green.png"));
			GREEN_DOWN = new TiledBorderDrawer(Icons
					.loadLocalizedAsset("button_green_pressed.png"));
		}
	}

	/**
	 * Row 0 is used for non-primary tabs and row 1 for primary ones; drawTab picks border and fill
	 * from a row and swaps them by active state.
	 */
	private static final int[][] COLOR_PAIRS = new int[][] {
			{ RED, LIGHT_BORDER }, { GREEN, BUTTON_TOP } };

	private Painter() {
		// no instances
	}

	/**
	 * The highlight color is used only for an authenticated session; otherwise WHITE.
	 */
	public static final int getAccentColor() {
		return SessionProxy.getInstance().isAuthenticated() ? HIGHLIGHT_COLOR
				: WHITE;
	}

	public static void strokeRect(final Canvas gfx, final float x,
			final float y, final float w, final float h, final int color) {
		PAINT.setColor(color);
		PAINT.setStyle(Style.STROKE);
		gfx.drawRect(x, y, x + w, y + h, PAINT);
	}

	public static void strokeRoundRect(final Canvas gfx, final int x,
			final int y, final int w, final int h, final int color) {
		PAINT.setColor(color);
		PAINT.setStyle(Style.STROKE);
		gfx.drawRoundRect(new RectF(x, y, x + w, y + h), CORNER_RADIUS,
				CORNER_RADIUS, PAINT);
	}

	public static void strokeRoundRectRadius(final Canvas gfx, final int x,
			final int y, final int w, final int h, final int color,
			final float radius) {
		PAINT.setColor(color);
		PAINT.setStyle(Style.STROKE);
		gfx.drawRoundRect(new RectF(x, y, x + w, y + h), radius, radius, PAINT);
	}

	public static void drawLine(final Canvas gfx, float startX, float startY,
			float endX, float endY, int color) {
		PAINT.setColor(color);
		PAINT.setStyle(Style.STROKE);
		gfx.drawLine(startX, startY, endX, endY, PAINT);
	}

	public static void fillRect(final Canvas gfx, final float x, final float y,
			final float w, final float h, final int color) {
		PAINT.setColor(color);
		PAINT.setStyle(Style.FILL);
		// Resets the color to BLACK after filling.
		gfx.drawRect(x, y, x + w, y + h, PAINT);
		PAINT.setColor(BLACK);
	}

	public static void fillRoundRect(final Canvas gfx, final float x,
			final float y, final float w, final float h, final int color) {
		PAINT.setColor(color);
		PAINT.setStyle(Style.FILL);
		gfx.drawRoundRect(new RectF(x, y, x + w, y + h), CORNER_RADIUS,
				CORNER_RADIUS, PAINT);
	}

	/**
	 * Fills and outlines the rectangle, then draws a one-pixel edge outside the bottom and right
	 * and one inside along the top and left; pressed swaps black and light grey between those
	 * edges. The lines use the STROKE style left by strokeRect.
	 */
	public static void drawBevelButton(final Canvas graphics, final float x,
			final float y, final float w, final float h, final int fillColor,
			final int borderColor, final boolean pressed) {
		fillRect(graphics, x, y, w, h, fillColor);

		strokeRect(graphics, x, y, w, h, borderColor);

		PAINT.setColor(pressed ? LIGHT_GRAY : BLACK);
		graphics.drawLine(x, y + h + 1, x + w + 2, y + h + 1, PAINT);
		graphics.drawLine(x + w + 1, y, x + w + 1, y + h + 1, PAINT);

		PAINT.setColor(pressed ? BLACK : LIGHT_GRAY);
		graphics.drawLine(x + 1, y + 1, x + w, y + 1, PAINT);
		graphics.drawLine(x + 1, y + 1, x + 1, y + h, PAINT);
	}

	public static void drawBlank(final Canvas graphics) {
	}

	/**
	 * Stretches the background bitmap to the full canvas, without keeping its aspect ratio.
	 */
	public static void drawBackground(final Canvas graphics) {
		final Bitmap image = Icons.BACKGROUND;
		graphics.drawBitmap(image, new Rect(0, 0, image.getWidth(), image
				.getHeight()),
				new Rect(0, 0, graphics.getWidth(), graphics.getHeight()),
				PAINT);

	}
	
	public static Drawable getBackground() {
		return BACKGROUND;
	}

	public static void drawBitmapButton(final Canvas graphics,
			final Bitmap image, final int textRes,final int x, final int y, final boolean pressed,final boolean green) {

		// The pressed flag chooses the pressed image and green chooses the green set, giving four
		// combinations.
		final TiledBorderDrawer buttonImage;
		if(!green) {
			buttonImage = pressed ? ORANGE_DOWN : ORANGE_UP;
		}else{
			buttonImage = pressed ? GREEN_DOWN : GREEN_UP;
		}

		final String text = Strings.getString(textRes);
		final FontStyle fontStyle = pressed ? FontStyle.getGreyStyle()
				: FontStyle.getWhiteStyle();

		// The label width includes the image and its gap, so centering below places image and text
		// as one block.
		final int textWidth = measureLabel(image, fontStyle, text);

		// The button is at least getButtonWidth wide and grows to fit the label plus padding on
		// both sides.
		final int w = Math.max(getButtonWidth(), textWidth + 2 * PADDING);
		final int h = getTextHeight(fontStyle);

		buttonImage.draw(graphics, x, y, w, h);

		// The label moves by one pixel between states: unpressed it is one pixel left, pressed one
		// pixel higher.
		final int textOffset = pressed ? 0 : 1;
		int dx = x + (w - textWidth) / 2 + (pressed ? 0 : -1);
		if (image != null) {
			drawBitmapAt(graphics, image, dx, y + (h - image.getHeight()) / 2
					+ textOffset - 1);
			dx += image.getWidth() + PADDING;
		}

		fontStyle.drawText(graphics, text, dx, y + (h - fontStyle.lineHeight)
				/ 2 + textOffset - 1);
	}

	public static void drawEmptyButton(final Canvas graphics,
			final int textRes, final int top, final int width,
			final boolean primary,final boolean green) {

	}

	public static void drawTab(final Canvas graphics, final Bitmap image,
			final int textRes, final int x, final int y, final boolean active,
			final boolean primary) {

		// Primary tabs use row 1 of COLOR_PAIRS; active takes column 0 as border and column 1 as
		// fill, inactive the reverse, e.g. an active primary tab gets a GREEN border on a
		// BUTTON_TOP fill.
		final int tabNo = primary ? 1 : 0;
		final int borderColor = COLOR_PAIRS[tabNo][active ? 0 : 1];
		final int fillColor = COLOR_PAIRS[tabNo][active ? 1 : 0];
		final FontStyle fontStyle = FontStyle.getWhiteStyle();
		final String text = Strings.getString(textRes);
		final int textWidth = measureLabel(image, fontStyle, text);

		final int w = Math.max(getButtonWidth(), textWidth + 2 * PADDING);
		final int h = getTextHeight(fontStyle);
		// The tab is centered on a slot of getButtonWidth starting at x, so a wider tab spreads to
		// both sides; e.g. x 500, slot 300 and width 400 give dx 450.
		int dx = x + (getButtonWidth() - w) / 2;
		// keep the tab within the screen
		final int maxRight = UiThreadHelper.getInstance().getPortraitWidth()
				- PADDING;
		// Continuing that example with 720 px width, maxRight is 714, so dx becomes 314; the left
		// clamp comes last and wins when the tab is wider than the screen.
		if (dx + w > maxRight) {
			dx = maxRight - w;
		}
		if (dx < PADDING) {
			dx = PADDING;
		}
		final int dy = y;

		// fill tab background and border
		final float offset = 0.0F;
		fillRect(graphics, dx, dy + offset, w, h -2 * offset, fillColor);
		strokeRect(graphics, dx, dy + offset, w, h - 2 * offset, borderColor);

		// Active tabs move the content one pixel right and down.
		final int textOffset = active ? 1 : 0;

		int imageLeft = ((w - textWidth) / 2) + dx + textOffset;
		if (image != null) {
			// center consisting of image + text
			int translation = image.getWidth() / 3;

			// The image is shifted left by a third of its width but never closer than PADDING to
			// the tab's left edge; the text then starts one PADDING after it.
			imageLeft -= translation;
			if (imageLeft < dx + PADDING) {
				imageLeft = dx + PADDING;
			}
			drawBitmapAt(graphics, image, imageLeft, (h - image.getHeight())
					/ 2 + dy + textOffset);
			imageLeft += (PADDING + image.getWidth());
		}

		// Text without an image is held at least PADDING inside the tab too.
		if(imageLeft<dx + PADDING) {
			imageLeft = dx + PADDING;
		}
		fontStyle.drawText(graphics, text, imageLeft, dy+textOffset
				+((h - fontStyle.lineHeight) / 2));
	}

	/**
	 * Text width plus, when an image is present, its width and one PADDING gap.
	 */
	private static int measureLabel(final Bitmap image,
			final FontStyle fontStyle, final String text) {
		int textWidth = fontStyle.measureWidth(text);
		if (image != null) {
			textWidth += image.getWidth() + PADDING;
		}
		return textWidth;
	}

	/**
	 * Half the available content width less PADDING, e.g. 700 gives 344.
	 */
	public static int getButtonWidth() {
		return (ContentPage.getAvailableWidth() / 2) - PADDING;
	}

	public static int getColumnWidth(final int columnCount) {
		// A third (0.33) of getButtonWidth, truncated, e.g. 344 gives 113.
		return (int) (0.33f * getButtonWidth());
	}

	private static int getTextHeight(final FontStyle style) {
		// Resolves to getColumnWidth, so button and tab heights are a third of the button width.
		return getColumnWidth(style.lineHeight);
	}

	public static int getDefaultButtonHeight() {
		return getTextHeight(FontStyle.getWhiteStyle());
	}

	public static void drawBitmapAt(final Canvas gfx, final Bitmap image,
			final float x, final float y) {
		gfx.drawBitmap(image, x, y, PAINT);
	}

	public static void drawBitmapFit(final Canvas gfx, final Bitmap image,
			final float posX, final float posY, final float targetWidth) {
		// Keeps the aspect ratio with posX as the horizontal center and posY as the top, e.g.
		// 200x100 at width 50 gives ratio 4 and height 25.
		final float ratio = image.getWidth() / targetWidth;
		final float height = image.getHeight() / ratio;

		final float x = posX - targetWidth / 2;
		gfx.drawBitmap(image, new Rect(0, 0, image.getWidth(), image
				.getHeight()), new Rect((int) x, (int) posY, (int) (x
				+ targetWidth), (int) (posY + height)), PAINT);
	}

	public static float getScaledHeight(final Bitmap image,
			final float targetWidth) {
		final float ratio = image.getWidth() / targetWidth;
		return image.getHeight() / ratio;
	}

	public static float scaleProportional(final float initialWidth,
			final float length, final float targetWidth) {
		// Scales length by targetWidth over initialWidth, e.g. 30 with 200 to 50 gives 7.5.
		final float ratio = initialWidth / targetWidth;
		return length / ratio;
	}

	public static float drawBitmapCentered(final Canvas gfx,
			final Bitmap image, final float posX, final float posY,
			final float targetWidth) {
		// Same scaling as drawBitmapFit, but centered on posY too; it returns the bottom edge of
		// the drawn image.
		final float ratio = image.getWidth() / targetWidth;
		final float height = image.getHeight() / ratio;

		final float x = posX - 0.5F * targetWidth;
		final float y = posY - 0.5F * height;
		gfx.drawBitmap(image, new Rect(0, 0, image.getWidth(), image
				.getHeight()), new Rect((int) x, (int) y, (int) (x
				+ targetWidth), (int) (y + height)), PAINT);

		return height + y;
	}

	public static void drawBitmapScaled(final Canvas gfx, final Bitmap image,
			final float x, final float y, final float targetWidth,
			final float targetHeight) {

		gfx.drawBitmap(image, new Rect(0, 0, image.getWidth(), image
				.getHeight()), new Rect((int) x, (int) y, (int) (x
				+ targetWidth), (int) (y + targetHeight)), PAINT);
	}

	public static float dpToPx(final float dp) {
		final DisplayMetrics displayMetrics = UiThreadHelper.getInstance()
				.getContext().getResources().getDisplayMetrics();
		// Density is densityDpi over 160, e.g. 480 dpi gives 3.0, so 10 dp is 30 px.
		final float density = displayMetrics.densityDpi / 160f;
		return dp * density;
	}

	public static float pxToDp(final float px) {
		DisplayMetrics displayMetrics = UiThreadHelper.getInstance()
				.getContext().getResources().getDisplayMetrics();
		float density = displayMetrics.densityDpi / 160f;
		return px / density;
	}

	public static float pxToSp(final float px) {
		DisplayMetrics displayMetrics = UiThreadHelper.getInstance()
				.getContext().getResources().getDisplayMetrics();
		// scaledDensity also includes the user's font scale, so sp conversions can differ from the
		// dp ones.
		return px / displayMetrics.scaledDensity;

	}

	public static float spToPx(final float sp) {
		DisplayMetrics displayMetrics = UiThreadHelper.getInstance()
				.getContext().getResources().getDisplayMetrics();
		return sp * displayMetrics.scaledDensity;
	}

	public static final int getTitleWidth() {
		// Title width is 3.33 times the largest font size, truncated.
		return (int) (FontStyle.LARGEST_SIZE * 3.33F);
	}

	public static final Dialog showDialog(final AlertDialog.Builder builder,
			final Context context) {
		// The dialog is shown only for an Activity context; a failing show is logged, and both
		// failure cases return null.
		if (context instanceof Activity) {
			try {
				return builder.show();
			} catch (Exception e) {
				CheckBase.errorWithCause(LOG, "showDialog failed", e);
			}
		} else {
			CheckBase.error(LOG, "showDialog failed: context is not an activit");
		}

		return null;
	}
}
