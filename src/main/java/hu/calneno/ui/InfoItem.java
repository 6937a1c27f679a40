/*
 * Draws a non-clickable info box: an optional icon at the top left and a localized message wrapped
 * to the remaining width. getLines, getTextWidth and getHeight share the same font and padding, so
 * height and drawing agree; the text is fetched and wrapped again on every draw and height query.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class InfoItem extends Item {

	private static final LogTag LOG = CheckBase.createTag(InfoItem.class,
			-925392493);
	/**
	 * Loaded once for all instances; it may be null, and every use checks that and then leaves out
	 * the icon and its gap.
	 */
	private static final Bitmap ICON = Icons
			.loadLocalizedAsset("info.png");
	private static final int PADDING = 10;

	private final int textRes;

	public InfoItem(final int textRes) {
		super();
		this.textRes = textRes;
	}

	@Override
	public void draw(final Canvas gfx, final boolean isFocused) {
		super.draw(gfx, isFocused);

		final int w = getWidth();
		final int h = getHeight();

		// In debug builds the whole item area is filled and outlined, which makes its bounds
		// visible.
		if (PaymentConfig.isDebug()) {
			Painter.fillRect(gfx, 0, 0, w, h, Painter.BUTTON_HIGHLIGHT);
			Painter.strokeRect(gfx, 0, 0, w - 1, h - 1, Painter.WHITE);
		}

		int dx = PADDING;
		if (ICON != null) {
			Painter.drawBitmapAt(gfx, ICON, dx, PADDING);
			dx += ICON.getWidth() + PADDING;
		}

		final String[] lines = getLines();
		final FontStyle style = getFont();
		int dy = PADDING;
		for (int i = 0; i < lines.length; ++i) {
			style.drawText(gfx, lines[i], dx, dy);
			dy += style.lineHeight;
		}
	}

	@Override
	public int getWidth() {
		return ContentPage.getAvailableWidth();
	}

	/**
	 * Width left for text after padding on both sides and, when an icon exists, its width plus one
	 * more padding.
	 */
	private int getTextWidth() {
		int textWidth = getWidth() - 2 * PADDING;
		if (ICON != null) {
			textWidth -= ICON.getWidth() + PADDING;
		}
		return textWidth;
	}

	@Override
	public int getHeight() {
		// The taller of text and icon, plus padding top and bottom, e.g. 3 lines of 20 px give 60;
		// with a 48 px icon that stays 60, and the result is 80.
		final int n = getLines().length;
		int height = n * getFont().lineHeight;
		final int iconHeight = ICON == null ? 0 : ICON.getHeight();
		height = Math.max(height, iconHeight);
		return height = height + 2 * PADDING;
	}

	private String[] getLines() {
		String txt = Strings.getString(textRes);
		
		// Explicit line breaks are split first, then each part is wrapped to the text width, so
		// the height depends on both.
		final String[] parts = StringUtils.split(txt, "\n", true);
		return StringUtils.wrapLines(parts, getFont(), getTextWidth());
	}

	private FontStyle getFont() {
		return FontStyle.getBlackBoldStyle(0);
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

}
