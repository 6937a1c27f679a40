/*
 * Holds one string for a given font and width and draws it whole, truncated with an ellipsis, or
 * scrolling. setText works out once whether the text overflows and prepares the truncated and
 * doubled strings; draw picks one per call from the scrolled flag and steps the scroll index by
 * the clock, so motion depends on repeated draws. A draw with scrolled false, or text that fits,
 * resets the scroll state.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;
import hu.calneno.util.LogTag;

/**
 * Text that scrolls horizontally when it does not fit into the given width.
 */
@SuppressWarnings("unused")
public final class MarqueeText {
	
	private static final LogTag log = CheckBase.createTag(MarqueeText.class,1781180308);
	
	private String text = "";
	private String scrollingText = text;
	private String displayText = text;
	
	private int truncatedLength;
	private boolean scrolling = false;
	private boolean overflows;
	private int scrollIndex;
	private long nextScrollTime;
	
	private FontStyle font;
	private int maxWidth;
	private boolean integerCoords;

	public MarqueeText(String text, FontStyle font, int maxWidth) {
		setText(text, font, maxWidth);
	}
	
	public void setText(String text, FontStyle font, int maxWidth) {
		if (text==null) text = "";
		// Identical text, font and width return early, so repeated calls keep the running scroll
		// position.
		if (this.text.equals(text) &&
				this.font==font &&
				this.maxWidth==maxWidth)
			return;
		
		this.text = text;
		this.font = font;
		this.maxWidth = maxWidth;
		
		this.overflows = font.measureWidth(text) > maxWidth;
		if (overflows) {
			// The scroll covers text plus separator; e.g. "abcdef" gives 9 steps, after which the
			// doubled string starts just as it did at index 0.
			this.truncatedLength = text.length()+" - ".length();
			this.scrollingText = text + " - " + text;
			// Room for "..." is taken off the width before cutting.
			this.displayText = truncate(font, text, maxWidth - font.measureWidth("...")) + "...";
		}
		else {
			this.scrollingText = text;
			this.truncatedLength = 0;
			this.displayText = text;
		}
		this.scrollIndex = 0;
	}
	
	public String getText() {
		return text;
	}
	
	public void setIntegerCoords(boolean integerCoords) {
		this.integerCoords = integerCoords;
	}
	
	/**
	 * Keeps the longest fitting prefix: the loop finds the first length i that is too wide and
	 * keeps i-1 characters; if no checked prefix is too wide, s comes back whole.
	 */
	private String truncate(FontStyle f, String s, int maxWidth) {
		for (int i=1 ; i<s.length()-1 ; ++i) {
			if (f.measureWidth(s.substring(0, i))>maxWidth) {
				s = s.substring(0, i-1);
				break;
			}
		}
		return s;
	}
	
	public void draw(Canvas canvas, int x, int y, boolean scrolled) {
		String drawN = displayText;
		if (overflows && scrolled) {
			// The first step comes only after more than 1200 ms, the 1000 set here plus the 200 ms
			// step gap.
			if (!scrolling) {
				scrolling = true;
				nextScrollTime = Clock.currentTimeMillis()+1000;
			}
			drawN = scrollingText.substring(scrollIndex);
			// Steps one character once more than 200 ms have passed since the last step.
			if (scrollIndex < truncatedLength) {
				if (Clock.currentTimeMillis()-nextScrollTime>200) {
					nextScrollTime = Clock.currentTimeMillis();
					++scrollIndex;
				}
			}
			else {
				// At the end it returns to 0 and holds the start for more than 5200 ms before
				// stepping again.
				nextScrollTime = Clock.currentTimeMillis() + 5000;
				scrollIndex = 0;
			}
			
			font.drawText(canvas, drawN, x, y);
		}
		else { // plain text
			scrolling = false;
			scrollIndex = 0;
			// Only plain text can use drawCenteredOffset; scrolling text always uses drawText.
			if (integerCoords)
				font.drawCenteredOffset(canvas, drawN, x, y);
			else
				font.drawText(canvas, drawN, x, y);
		}
	}
	
	protected int getHeight() {
		return font.lineHeight;
	}
	
}
