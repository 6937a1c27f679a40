/*
 * Draws a row that cannot be clicked: an accent-filled background, a grey resource title
 * vertically centred at the left, and a bevelled box over the right half holding the current text.
 * The text goes through a MarqueeText laid out at innerWidth, is drawn into a static off-screen
 * bitmap, and that bitmap is then copied onto the row's canvas. setText and onRefresh both rebuild
 * the layout, so the box follows the latest text and font style. The bitmap and its canvas are
 * static, so every instance shares them and each draw overwrites what the previous one left there.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;

import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * Caption row with title text label on the left and a content field highlighted on the right.
 */
public final class CaptionItem extends Item implements Lifecycle {
	private static final LogTag logTag = CheckBase.createTag(CaptionItem.class, 0x1E2FE7F0);	
	
	/**
	 * Computed once when the class loads, so later changes to the available width do not resize
	 * the box.
	 */
	private static final int halfWidth = ContentPage.getAvailableWidth() / 2;
	private static final int innerWidth = halfWidth - 6;
	/**
	 * The bitmap is as tall as FontStyle.LARGEST_SIZE; in draw, the clip limits repainting to the
	 * text layout's actual height.
	 */
	private static final Bitmap buffer = Bitmap.createBitmap(innerWidth, FontStyle.LARGEST_SIZE, Bitmap.Config.ARGB_8888);
	private static final Canvas bufferCanvas = new Canvas(buffer);
	
	private final MarqueeText textLayout;
	private String text = "";
	
	private final int titleId;
	
	private CaptionItem(final int titleId_) {
		super();
		
		titleId = titleId_;
		
		textLayout = new MarqueeText("", FontStyle.getBlackStyle(), innerWidth);
	}
	
	public void setText(final String text_) {
		text = text_;
		textLayout.setText(text, FontStyle.getBlackStyle(), innerWidth);
	}
	
	public String getText() { return text; }
	
	@Override
	public void draw(final Canvas canvas, boolean clipped) {
		super.draw(canvas, clipped);
		Painter.drawBlank(canvas);
		Painter.fillRect(canvas, 0, 0, getWidth(), getHeight(), Painter.getAccentColor());
		
		if (isVisible()) {		
			final FontStyle titleFont = FontStyle.getGreyStyle();
			// Centres the title line, e.g. a 40 px row with a 20 px line height gives titleY 10.
			final int titleY = (getHeight() - titleFont.lineHeight) / 2;
			
			titleFont.drawText(canvas, Strings.getString(titleId), 2, titleY);
			
			// Places the box so its right edge sits 5 px inside the row: a box halfWidth wide
			// starts at getWidth() - halfWidth - 5.
			final int leftX = getWidth() - halfWidth - 5;
			// Since the row is the black line height plus 20, the box leaves 6 px above and below
			// it.
			final int rectHeight = getHeight() - 12;
			final int rectY = (getHeight() - rectHeight) / 2;
			
			Painter.drawBlank(canvas);
			Painter.drawBevelButton(canvas, leftX, rectY, halfWidth, rectHeight, -4539718, -11184811, true);
			
			// REPLACE discards whatever clip an earlier draw left on the shared canvas.
			bufferCanvas.clipRect(0, 0, bufferCanvas.getWidth(), textLayout.getHeight(), Region.Op.REPLACE);
			// The buffer is reused across draws and instances, so it is repainted before new text
			// goes in.
			Painter.fillRect(bufferCanvas, 0, 0, buffer.getWidth(), buffer.getHeight(), -4539718);
			textLayout.draw(bufferCanvas, 0, 0, true);
			
			// Centres the text vertically, then moves it one pixel lower.
			final int textY = (getHeight() - textLayout.getHeight()) / 2 + 1;
			
			// Starting at leftX + 5 with innerWidth = halfWidth - 6, the copied bitmap ends at
			// leftX + halfWidth - 1, one pixel inside the box.
			canvas.drawBitmap(buffer, leftX + 5, textY, sharedPaint);
		}
	}
	
	@Override
	public int getHeight() {		
		return FontStyle.getBlackStyle().lineHeight + 20;
	}
	
	@Override
	protected boolean isClickable() {
		return false;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		
		// Re-lays out with the current black style, so font changes take effect on refresh.
		textLayout.setText(text, FontStyle.getBlackStyle(), innerWidth);
	}
	
	@Override
	public void onShow() {
		super.onShow();
	}
	
}
