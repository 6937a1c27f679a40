/*
 * List row that shows a header string on the left and a value on the right, scrolling the value
 * when it is too wide. Each draw paints the background, header and value; the scroll state
 * advances only as draws happen, so the text moves only while something keeps redrawing the row.
 * Hidden items measure 0x0 and draw nothing.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;
import hu.calneno.util.LogTag;

@SuppressWarnings("unused")
public final class MarqueeItem extends Item {
	
	private static final LogTag log = CheckBase.createTag(MarqueeItem.class,68546071);
	
	private static final int borderColor = 0xffc7c7c7;
	
	private static final float padding = Painter.dpToPx(6.66f);
	
	private String text;
	private int textResId;
	private boolean bold=false;
	
	public MarqueeItem(int textResId) {
		setTextResId(textResId);
	}
	
	public void setTextResId(int textResId) {
		this.textResId = textResId;
		// The view's content description follows the header text.
		getView().setContentDescription(Strings.get(textResId));
	}
	
	@Override
	public void draw(Canvas canvas, boolean pressed) {
		if (!isVisible()) return;
		super.draw(canvas, pressed);
		FontStyle font = getFont();
		
		Painter.fillRect(canvas, 0, 0, getWidth(), getHeight(), Painter.getAccentColor());
		Painter.strokeRect(canvas, 0, 0, getWidth()-1, getHeight()-1, borderColor);
		
		float textY = (getHeight()-font.lineHeight)*0.5f;
		
		String labelHeader = Strings.get(textResId);
		font.drawText(canvas, labelHeader, padding, textY);
		
		// The value area starts after one padding, the header and two more paddings; e.g. padding
		// 10 and header 50 give 80.
		float contentStartX = padding + font.measureWidth(labelHeader) + padding*2;
		
		if (text==null) return;
		
		String valueStr = text;
		if (textFilter!=null) 
			valueStr = textFilter.format(valueStr);
		
		float x = contentStartX;
		
		FontStyle valueFont = font;
		if (bold) {
			valueFont = FontStyle.getRegularStyleAt(1, FontStyle.getSizeIndex());
			valueFont.setItalic(true);
		}
		int valueWidth = valueFont.measureWidth(valueStr);
		
		// Scrolls when the value would reach into the header area; e.g. width 300, contentStartX
		// 80 and value 240 give 60 < 80, so it scrolls.
		boolean doMarquee = getWidth() - valueWidth < contentStartX;
		if (doMarquee) {
			// For 2000 ms after resetScroll the offset is held at 0, so the text pauses at its
			// start.
			if (Clock.currentTimeMillis()-scrollStartTime<2000) offset=0;
			// Once the offset has run past the whole value it wraps to 0 and the pause starts
			// again.
			if (offset>=valueStr.length()) {
				offset=0;
				resetScroll();
			}
			// Appends " - " and the value again, so its start follows on as the front scrolls off.
			valueFont.drawText(canvas, valueStr.substring(offset)+" - "+valueStr, x, textY);
			advanceScroll();
		}
		else {
			// Right-aligned, one padding from the edge.
			valueFont.drawText(canvas, valueStr, getWidth()-valueWidth-padding, textY);
		}
		
	}

	private void resetScroll() {
		scrollStartTime = Clock.currentTimeMillis();
	}
	
	private int offset;
	private long scrollStartTime;
	private long lastScrollTime;
	
	/**
	 * Steps at most one character per draw, and only after more than 99 ms since the last step.
	 */
	private void advanceScroll() {
		long now = Clock.currentTimeMillis();
		if (now-lastScrollTime>99) {
			lastScrollTime = now;
			++offset;
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// A refresh restarts the 2000 ms pause at the start of the text.
		resetScroll();
	}
	
	@Override
	protected boolean isOpaque() {
		return true;
	}
	
	@Override
	public int getWidth() {
		return !isVisible() ? 0 : ContentPage.getAvailableWidth();
	}
	
	@Override
	public int getHeight() {
		return !isVisible() ? 0 : (int)(getFont().lineHeight + padding*2);
	}

	private FontStyle getFont() {
		return FontStyle.getBlackStyle();
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBold(boolean bold) {
		this.bold  = bold;
	}

	public String getText() {
		return text;
	}
	
	private ValueFormatter textFilter;
	
	public void setTextFilter(ValueFormatter textFilter) {
		this.textFilter = textFilter;
	}
	
}
