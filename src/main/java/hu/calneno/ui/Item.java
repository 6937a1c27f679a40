/*
 * Base for list entries that paint themselves through an ItemView, created on the first getView
 * call and linked back through setView. Lifecycle calls reach the view only once it exists, while
 * visibility, redraw and interactivity changes create it if needed. needsRedraw marks an entry
 * that ItemList has clicked, from the click until ItemRedrawTask clears it.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A list entry that draws itself onto its ItemView.
 *
 */
public abstract class Item implements Lifecycle {
    
    private ItemView view;
    
    private boolean visible = true;
    
    /**
     * Static, so paint settings changed by one caller stay in place for the next.
     */
    public static final Paint sharedPaint = new Paint();
    
    private boolean needsRedraw;

    protected Item() {
    	
    }
    
    public final void setView(ItemView view) {
    	this.view = view;
    }
    
    public final ItemView getView() {
    	// The ItemView constructor also calls setView, so the field ends up pointing at the new
    	// view either way.
    	if (view==null) view = new ItemView(this);
    	return view;
    }
    
    public void onRefresh() {
    	if (view!=null) view.onRefresh();
    }
    
    public void onShow() {
    	if (view!=null) view.onShow();
    }
    
    @Override
    public void onHide() {
    	if (view!=null) view.onHide();
    }
    
	public void draw(Canvas canvas, boolean pressed) {
		
	}
	
	public void onClick() {
		
	}

	public boolean handleTouch(MotionEvent event) {
		return false;
	}
    
    /**
     * Defaults are the full content width and one button height; ItemView measures and lays out
     * with these.
     */
    public int getWidth() {
    	return ContentPage.getAvailableWidth();
    }
    
    public int getHeight() {
    	return Painter.getDefaultButtonHeight();
    }
    
    /**
     * Invalidates the view as well, so the new flag is seen on the next draw.
     */
    protected final void setNeedsRedraw(boolean needsRedraw) {
    	this.needsRedraw = needsRedraw;
    	getView().invalidate();
 	}
    
    
    protected final boolean isNeedsRedraw() {
		return needsRedraw;
	}
    
    public final void setInteractive(boolean interactive) {
    	this.view = getView();
    	view.setFocusable(interactive);
    	view.setClickable(interactive);
    	view.setEnabled(interactive);
    }

	/**
	 * Requests layout as well as a redraw, since a change can alter the size getWidth and
	 * getHeight report, as MarqueeItem does when hidden.
	 */
	protected final void requestRedraw() {
		this.view = getView();
		view.requestLayout();
		view.invalidate();
    }
	
	protected final boolean isVisible() {
		return visible;
	}
	
	public final void setVisible(boolean visible) {
		this.visible = visible;
		requestRedraw();
	}
	
	protected boolean isOpaque() {
		return false;
	}
	
	protected abstract boolean isClickable();

	protected void invalidateView() {
		getView().invalidate();
	}

}
