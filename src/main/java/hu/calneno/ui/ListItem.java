/*
 * Draws a menu row with a title taken from a resource id or a plain string, plus an optional
 * subtitle, leading icon and trailing icons. In debug builds it uses drawModern; otherwise a
 * classic style is used whose background and text depend on the live flag. A row is drawn as
 * selected while isNeedsRedraw is true, and drawing a selected row that its menu does not record
 * as last selected clears the menu's record. drawIcons stores iconX while drawing, and handleTouch
 * uses it to map a touch x to one trailing icon for the ItemIconListener, so hit areas follow the
 * last draw.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

/**
 * ListItem.java
 * 
 * A list row showing a title, optionally with an icon and a set of trailing icons.<br/>
 *
 */
public final class ListItem extends Item {
	private static final LogTag logTag = CheckBase.createTag(ListItem.class, 0x2387C07C);
	
	/**
	 * Every row shares this Paint; draw sets its colour and style before each use.
	 */
	private static final Paint paint = new Paint();
	private static final float margin = Painter.dpToPx(10);
	
	private final Bitmap icon;
	private final int titleId;
	private final FontStyle font;
	private final FontStyle highlightFont;
	
	private final String subtitle;
	private final Bitmap[] icons;
	
	private String title;
	
	private final float iconSpacing = Painter.dpToPx(9.33f); 
	private final float iconSize = Painter.dpToPx(33.33f);
	
	private boolean enabled = true;
	private boolean highlighted;
	
	private float iconX;
	
	private BaseScreen menu;
	
	private Object tag;
	
	private ItemIconListener iconListener;
	
	public ListItem(int titleId_) {
		this(null, titleId_, null, null, null, null);
	}
	
	public ListItem(int titleId_, Bitmap[] icons_) {
		this(null, titleId_, null, null, null, icons_);
	}
	
	public ListItem(String text) {
		// titleId is -1 here, so drawing falls back to this plain title string.
		this(null, -1, null, null, null, null);
		
		title = text;
	}
	

	public ListItem(Bitmap icon_, int titleId_) {
		this(icon_, titleId_, null, null, null, null);
	}
	
	public ListItem(final Bitmap icon_, final int titleId_, final FontStyle font_, final FontStyle highlightFont_, String subTitle_, Bitmap[] icons_) {
		super();
		
		// The leading icon is kept only in the live configuration; otherwise it stays null, so no
		// icon is drawn and the text is not shifted.
		icon = PaymentConfig.isLive() ? icon_ : null;
		
		titleId = titleId_;
		font = font_;
		highlightFont = highlightFont_;
		subtitle = subTitle_;
		icons = icons_;
		
		getView().setContentDescription(Strings.getString(titleId_));
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public void setMenu(final BaseScreen menu_) {
		menu = menu_;
	}
	
	public void setEnabled(final boolean enabled_) {
		enabled = enabled_;
	}
	
	public boolean isEnabled() { return enabled; }
	
	public void highlight() {
		highlighted = true;
	}
	
	private boolean isMenuSelected() {
		// Compares by identity with the menu's last-selected component.
		return menu != null && menu.getLastSelectedComponent() == this;
	}
	
	private void clearMenuSelection() {
		if (menu != null && menu.getLastSelectedComponent() != null) 
			menu.setLastSelected(null);
	}
	
	protected void onPrepare(final DrawListener renderer) {}
	
	@Override
	public void draw(final Canvas canvas, boolean clipped) {
		super.draw(canvas, clipped);
		
		// A row counts as selected for drawing while it needs a redraw.
		final boolean selected = isNeedsRedraw();
    
        // When the menu records a different row as last selected, that record is reset to null.
        if (selected && !isMenuSelected())
			clearMenuSelection();
		
		if (PaymentConfig.isDebug()) {
		    drawModern(canvas, selected);
		}
		else {		    
    		int color = selected ? 0xff49bbed : Painter.getAccentColor();
    		
    		if (selected && !enabled)
    			color = -4539718;
    		
    		paint.setColor(color);
    		paint.setStyle(Paint.Style.FILL);
    			
    		Painter.drawBlank(canvas); 
    		
    		if (PaymentConfig.isLive()) {
    			// The live configuration draws the row bitmap scaled to the row; otherwise the row
    			// is filled with the paint colour chosen above.
    			Painter.drawBitmapScaled(canvas, selected ? Icons.MENU_ITEM_SELECTED : Icons.MENU_ITEM, 0, 0, getWidth(), getHeight());
    		}
    		else {
    			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    		}
    		
    		float left = margin;
    		
    		if (icon != null) {
    			// Scales the icon to the row height minus both margins and keeps its aspect ratio,
    			// e.g. a 60 px row with 10 px margins gives 40 px, a 20x10 icon becomes 80 wide,
    			// and left grows to 100.
    			final float height = getHeight() - margin * 2;
    			final float width = icon.getWidth() * (height / icon.getHeight());
    			final float x = left;
    			final float y = (getHeight() - height) / 2;
    			
    			Painter.drawBitmapScaled(canvas, icon, x, y, width, height);
    			
    			left += margin + width;
    		}
    		
    		final FontStyle f = font == null 
			    ? FontStyle.getBlackStyle() 
			    : font;
    		
    		// This local shadows the field, so disabled rows are always grey even when a custom
    		// font was given.
    		final FontStyle font = enabled 
    		    ? f 
    		    : FontStyle.getGreyStyle();
    		    
    		// The resource title overrides the plain string when titleId is set; null becomes
    		// empty so the subtitle is not appended to "null".
    		String text = title;
    		
    		if (titleId != -1)
    			text = Strings.getString(titleId);
    		
    		if (text == null)
    			text = "";
    		
    		if (subtitle != null)
    			text += " " + subtitle;
    			
    		// Centres the text line vertically, then raises it one pixel.
    		final int y = (getHeight() - font.lineHeight) / 2 - 1;
    			
    		// Text is drawn only in the live configuration; otherwise the row shows only its
    		// background, icons and lines.
    		if (PaymentConfig.isLive()) {
        		if (selected)  {
        		    FontStyle h = highlightFont == null
        		        ? FontStyle.getWhiteStyle()
    		            : highlightFont;
    		        
        			// Highlighted rows centre their text across the whole row; others start at
        			// left, just past the leading icon.
        			if (highlighted) 
        				h.drawText(canvas, text, (getWidth() - h.measureWidth(text)) * 0.5f, y);
        			else 
        				h.drawText(canvas, text, left, y);
        		}
        		else {
        			if (highlighted) {
        				final float x = (getWidth() - font.measureWidth(text)) * 0.5f;
        				
        				// white shadow under the default black text
        				if (this.font == null && font == FontStyle.getBlackStyle()) 
        					FontStyle.getWhiteStyle().drawText(canvas, text, x + 1, y + 2);
        				
        				font.drawText(canvas, text, x, y);
        			}
        			else {
        				if (this.font == null && font == FontStyle.getBlackStyle()) 
        					FontStyle.getWhiteStyle().drawText(canvas, text, left + 1, y + 2);
        				
        				font.drawText(canvas, text, left, y);  
        			}
        		}
    		}  
    		
    		drawIcons(canvas);
    		
    		Painter.drawBlank(canvas);
    		
    		// Selected rows get black lines at the top and bottom; other rows get only a bottom
    		// line in the separator colour.
    		if (selected) {
    			paint.setColor(Color.BLACK);
    			canvas.drawLine(0, 0, getWidth(), 0, paint);
    			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
    		}
    		else {
    			paint.setColor(-4539718);
    			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
    		}
		}
	}
	
	
	private void drawModern(final Canvas canvas, final boolean selected) {
	    Painter.drawBackground(canvas);
	    
	    // The colours swap with selection: a selected row is filled with BUTTON_TOP and bordered
	    // in the other colour, an unselected row the other way round.
	    int bgColor = Painter.BUTTON_TOP;
	    FontStyle font = this.font;
	    
	    int borderColor;
	    
        if (selected) {
            borderColor = -11944979;
        }
        else {
            borderColor = bgColor;
            bgColor = -11944979;
        }
	    
	    if (font == null)
	        font = FontStyle.getBlackStyle();
	    
	    final float x = margin;
	    final float y = margin;
	    final float w = getWidth() - margin * 2;
	    final float h = getHeight() - margin * 2;
	    
	    Painter.fillRect(canvas, x, y, w, h, bgColor);
	    Painter.strokeRect(canvas, x, y, w, h, borderColor);
	    
	    String text = title;
	    
	    if (titleId != -1)
	        text = Strings.getString(titleId);
	    
	    if (subtitle != null)
	        text += " " + subtitle;
	    
	    final float width = font.measureWidth(text);
	    // Centres the text in the inset box and moves it one pixel right and down when the row is
	    // selected.
	    float textX = x + (w - width) / 2 + (selected ? 1 : 0);
	    
	    // Keeps long text at least one margin inside the box, e.g. with x and margin both 10 it
	    // starts no further left than 20.
	    if (textX < x + margin)
	        textX = x + margin;
	    
	    final float textY = y + (h - font.lineHeight) / 2 + (selected ? 1 : 0);
	    
	    if (highlighted) 
            font.drawText(canvas, text, (getWidth() - width) * 0.5f, textY);
        else 
            font.drawText(canvas, text, textX, textY);  
	    
	    drawIcons(canvas);
	}

	private void drawIcons(final Canvas canvas) {
		if (icons != null) {
			// One spacing per icon plus one extra, e.g. 2 icons of size 30 with spacing 10 give 10
			// + 40 * 2 = 90.
			final float totalWidth = iconSpacing + (iconSize + iconSpacing) * icons.length;
			
			// iconX lies half a spacing to the left of the first icon; handleTouch treats it as
			// the left edge of the first hit area.
			iconX = getWidth() - totalWidth - iconSpacing * 0.5f;
			float x = getWidth() - totalWidth;
			
			for (int i = 0; i < icons.length; i++) {
				// The icon is scaled to iconSize wide with a height from Painter.getScaledHeight,
				// then centred vertically.
				final float h = Painter.getScaledHeight(icons[i], iconSize);
				final float y = (getHeight() - h) * 0.5f;
				
				Painter.drawBitmapScaled(canvas, icons[i], x, y, iconSize, h);
				
				x += iconSize + iconSpacing;
			}
		}
	}

	public void setIconListener(final ItemIconListener iconListener_) {
		iconListener = iconListener_;
	}

	public void setTag(Object tag_) {
		tag = tag_;
	}
	
	public Object getTag() { return tag; }
	
	@Override 
	public int getWidth() {
		// Rows always span the portrait width, whatever the current orientation.
		return UiThreadHelper.getInstance().getPortraitWidth();
	}
	
	@Override 
	public int getHeight() {
		return Painter.getTitleWidth();
	}
	
	@Override 
	public String toString() {
		// Uses only the resource title and the subtitle, not the plain string title.
		final String s = Strings.getString(titleId);
		
		return subtitle != null
			? s + " " + subtitle
			: s;
	}
	
	@Override
	protected boolean isClickable() {
		return false;
	}

	/**
	 * Reports a press on one of the trailing icons to the icon listener.
	 */
	@Override
	public boolean handleTouch(final MotionEvent event) {
		boolean handled = false;
		
		if (icons != null && iconListener != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				final float x = event.getX();
				
				// Each icon owns the range ending at iconX + (i + 1) * (iconSize + iconSpacing);
				// e.g. width 300, size 30 and spacing 10 give iconX 205, so x 230 hits icon 0.
				if (x > iconX) {
					float xi = iconX;
				
					for (int i = 0; i < icons.length; i++) {
						xi += iconSize + iconSpacing;
						
						if (x < xi) {
							handled = notifyIconClicked(icons[i]);
							break;
						}
					}
					
					// Touches past the last range map to the last icon, e.g. x 290 in that example
					// misses both ranges (245, 285) and selects icon 1.
					if (!handled)
						handled = notifyIconClicked(icons[icons.length - 1]);
				}
			}
		}
		
		return handled;
	}
	
	private boolean notifyIconClicked(final Bitmap icon) {
		if (iconListener != null)
			iconListener.onIconClicked(this, icon);
		
		// Reports the touch as handled even if no listener is set.
		return true;
	}
}
