/*
 * A non-focusable View that draws a string resource in a FontStyle chosen from color, size and
 * type. The text is aligned left, centred or right. Multiline wrapping uses the width from
 * setWidth, which falls back to the available content width when it is under 6. onMeasure repeats
 * the same wrap to work out the height, so the line count used for measuring matches the one used
 * for drawing. onRefresh requests a new layout so the view is measured again.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.view.View;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * LabelView.java
 *
 * Draws a string resource on screen. In multiline mode the text is split at line breaks
 * and wrapped to the view's width.
 */
public final class LabelView extends View implements Lifecycle {
	private static final LogTag logTag = CheckBase.createTag(LabelView.class, 0x422CE740);
	
	private int label = 0;
	private int color = 0;
	/**
	 * -1 leaves size, type and align unset; an unset align draws the text left-aligned.
	 */
	private int size = -1;
	private int type = -1;
	private int align = -1;
	private int height = 0;
	private int width = 0;
	private int preferredWidth = 0;
	private final boolean multiline;
	private boolean centered = false;
	
	
	public LabelView() {
		this(false);
	}
	
	public LabelView(final int label) {
		this(label, false);
	}
	
	public LabelView(final int label, final boolean multiline) {
		this(multiline);
		
		setLabel(label);
	}
	

	private LabelView(final boolean multiline) {
		super(UiThreadHelper.getInstance().getContext());
		
		setFocusable(false);
		setFocusableInTouchMode(false);
		
		this.multiline = multiline;
	}
	
	public void setLabel(final int id) {
		label = id;
	}
	
	public int getLabel() { return label; }
	
	public void setColor(final int color_) {
		color = color_;
	}
	
	public void setSize(final int size_) {
		size = size_;
	}
	
	public void setType(final int type_) {
		type = type_;
	}
	
	public FontStyle getFont() {
		// Without a size, only the color picks the style; with a size, a set type uses getStyleAt,
		// and otherwise the bold style at that size is used.
		return size > -1 
			? (
					type > -1 
					? FontStyle.getStyleAt(color, size, type) 
					: FontStyle.getBoldStyleAt(color, size)
			) 
			: FontStyle.getStyle(color);
	}
	
	public void setCentered(final boolean centered_) {
		centered = centered_;
		
		// Turning centring on forces align 0; turning it off leaves the alignment as it was.
		if (centered) 
			setAlign(0);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
				
		final FontStyle font = getFont();
		final String text = Strings.getString(label);
		
		if (multiline) {
		    final String[] lines = StringUtils.wrapLines(StringUtils.split(text, "\n", true), font, getSafeWidth());
		    
		    int y = 0;
		    
		    for (int i = 0; i < lines.length; i++) {
			    // Each wrapped line is aligned on its own width and placed one line height below
			    // the previous one.
			    font.drawText(canvas, lines[i], alignOffset(lines[i]), y);
			    
			    y += font.lineHeight;
		    }
		}
		else {
		    font.drawText(canvas, text, alignOffset(text), 0); 
		}
	}
	
	private int alignOffset(final String text) {
		// align 1 right-aligns, align 0 centres, anything else starts at 0; e.g. a 200 px view
		// with 80 px of text gives 120 or 60.
		return align == 1 
		    ? getWidth() - getFont().measureWidth(text)
		    : (
		            align == 0 
		        ? (getWidth() - getFont().measureWidth(text)) / 2
		        : 0
		    );
	}
	
	public void setWidth(final int w) { width = w; }
	
	public int getPreferredWidth() { 
		// An explicit preferred width wins; otherwise the label's measured width plus 3 dp is
		// used.
		return preferredWidth > 0 ? preferredWidth : getFont().measureWidth(Strings.getString(label)) + (int)Painter.dpToPx(3f);
	}
	
	public void fitWidth() {
		final int pw = getPreferredWidth();
		
		setWidth(pw);
		setMinimumWidth(pw);
	}
	
	public void setPreferredWidth(final int pw) { 
		preferredWidth = pw;
		
		setWidth(preferredWidth);
		setMinimumWidth(preferredWidth);
	}
	
	public void setHeight(final int h) { height = h; }
	
	private int getSafeWidth() {
		// Widths under 6 count as unset and fall back to the available content width.
		return width < 6 ? ContentPage.getAvailableWidth() : width;
	}
	
	/**
	 * Wraps text into the layout's assigned space, then measures size and stores it.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The superclass result is overwritten: the final size ignores the measure specs and comes
		// from getSafeWidth and measureHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		setMeasuredDimension(getSafeWidth(), measureHeight(getSafeWidth()));
	}
	
	private int measureHeight(final int w) {
		final FontStyle font = getFont();
		final String text = Strings.getString(label);
        final float h = (multiline ? StringUtils.wrapLines(StringUtils.split(text, "\n", true), font, w).length : 1) * font.lineHeight;
                
        // Takes the larger of the text height and the set height, then scales it by 1.3333, e.g. 3
        // lines of 20 px give 60, or 80 if height is 80, which becomes 106.
        return (int) ((h < height ? height : h) * 1.3333f);
	}
	
	@Override
	public void onShow() {}
	@Override
	public void onHide() {}

	@Override
	public void onRefresh() {
		// Triggers onMeasure again so new text or font settings change the size.
		requestLayout();
	}

	public void setAlign(int align) { this.align = align; }
	
}
