/*
 * Platform view that hosts one Item: it takes its size, enabled state, selectability and drawing
 * from the item and passes clicks and touches back to it. setComponent links the two both ways;
 * the no-argument constructor leaves item unset until that call. After each draw it tells an
 * optional DrawListener, which ItemList uses to learn when a clicked row has repainted.
 */
package hu.calneno.ui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

@SuppressLint("WrongCall")
public final class ItemView extends ComponentView implements View.OnClickListener, Lifecycle {
    
    private static final LogTag log = CheckBase.createTag(ItemView.class,-1417079784);
    
    private Item item;
    private DrawListener drawListener;
    
    public ItemView() {
    }
    
    public ItemView(Item item) {
    	this();
    	setComponent(item);
    }
    
    protected void setComponent(Item item) {
    	
    	this.item = item;
    	// A click listener is attached only for clickable items, so onClick never fires for the
    	// others.
    	setClickable(item.isClickable());
    	if (item.isClickable())
    		setOnClickListener(this);
    	
    	item.setView(this);
    	
    	// AbsListView params because the view is a row in ItemList's ListView.
    	setLayoutParams(new android.widget.AbsListView.LayoutParams(item.getWidth(), item.getHeight()));
    }
    

	public void reset() {
		
	}
    
    @Override
    public void onRefresh() {
    	super.onRefresh();
    	requestLayout();
    }
    
    @Override
    public final void onShow() {
    	super.onShow();
    }
    
    @Override
    public final void onHide() {
    	super.onHide();
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(item.getWidth(), item.getHeight());
	}
    
    @Override
    public final void onDraw(Canvas canvas) {
    	if (item!=null) {
	    	// Focus and selection also draw the pressed look, so keyboard navigation highlights
	    	// the row.
	    	boolean pressed = isSelected() || isPressed() || isFocused();
	    	item.draw(canvas, pressed);
	    	if (drawListener!=null) drawListener.onItemDrawn(item);
    	}
    }

	@Override
	public void onClick(View v) {
		if (v==this)
			item.onClick();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches go to the item; returning false lets the list handle the event.
		return item.handleTouch(ev);
	}
	
	@Override
	public boolean isEnabled() {
		// Enabled means the item is visible.
		return item.isVisible();
	}
	
	protected void setOnDrawListener(DrawListener l) {
		this.drawListener = l;
	}
	
	@Override
	public final boolean isSelectable() {
		return item.isOpaque();
	}
	
}
