/*
 * A single line of localized text drawn within an item, either centered or left aligned, that can
 * pass clicks to a listener. The height is either set by the caller or one black-font line, and
 * draw centers the text vertically in it.
 */
package hu.calneno.ui;

import android.graphics.Canvas;

import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class TextItem extends Item {

	private static final LogTag LOG = CheckBase.createTag(TextItem.class,
			1110606648);

	private final int textRes;
	private boolean centered;
	private ItemListener clickListener;
	private FontStyle font;
	/**
	 * A value of zero or less means no set height; getHeight then uses the black font's line
	 * height.
	 */
	private int height = -1;
	private boolean clickable = true;

	public TextItem(final int textRes) {
		super();
		this.textRes = textRes;
	}

	public void setCentered(final boolean centered) {
		this.centered = centered;
	}

	public void setFont(final FontStyle font) {
		this.font = font;
	}

	@Override
	public void draw(final Canvas gfx, final boolean isFocused) {
		super.draw(gfx, isFocused);

		// With no explicit font, the clickable flag alone picks black over grey, so an item
		// without a listener still draws black unless setClickable(false) was called.
		FontStyle font = this.font;
		if (font == null) {
			font = FontStyle.getGreyStyle();
			if(clickable==true) {
				font = FontStyle.getBlackStyle();				
			}
		}
		
		// Vertical centering in the item height, e.g. height 60 and line height 20 put the text at
		// 20; left-aligned text starts at x 1.
		final int y = (getHeight() - font.lineHeight) / 2;
		final String text = Strings.getString(textRes);
		if (centered) {
			final int x = (getWidth() - font.measureWidth(text)) / 2;
			font.drawText(gfx, text, x, y);
		} else {
			font.drawText(gfx, text, 1, y);
		}
	}

	public void setHeight(final int height) {
		this.height = height;
	}

	@Override
	public int getHeight() {
		return height > 0 ? height : FontStyle.getBlackStyle().lineHeight;
	}

	public void setClickListener(final ItemListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected boolean isClickable() {
		// Both the flag and a listener are needed, so setClickable(true) alone never makes the
		// item clickable.
		return clickable && clickListener != null;
	}

	@Override
	public void onClick() {
		// The base click handling runs first, then the listener gets this item; without a click
		// state the event only logs a warning.
		super.onClick();

		if (isClickable()) {
			clickListener.onItemToggled(this);
		} else {
			CheckBase.warning(LOG, "onClick but NOT clickable");
		}
	}

	public void setClickable(final boolean clickable) {
		this.clickable = clickable;
	}
	protected int getTextRes() {
		return textRes;
	}
}
