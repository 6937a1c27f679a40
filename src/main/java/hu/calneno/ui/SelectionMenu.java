package hu.calneno.ui;

import hu.calneno.payment.LabelledItem;
import hu.calneno.payment.SegmentBar;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * 
 * SelectionMenu.java
 *
 * A selection list based on the {@link ItemList ItemList}, {@link #dispatchSelect(Item) dispatches} selection callbacks to 
 * its menu delegate interface.
 *  
 */
public class SelectionMenu extends ItemList {
	private static final LogTag logTag = CheckBase.createTag(SelectionMenu.class, 0x830ADDC9);
	
	private Item lastSelected;
	private int lastSelectedIndex;
	private long lastSelectTime;

	/**
	 * Creates a selection list; the arguments are passed on to {@link ItemList}.
	 */
	public SelectionMenu(int listType, boolean scrollable) {
		super(listType, scrollable);
	}
	
	/**
	 * Selections following the previous one within a second are ignored.
	 */
	@Override
	public final void onItemHide(final Item item) {
		final long time = System.currentTimeMillis();
		
		// Throttle of 999 ms. The timestamp is updated even when the item is not selected, so a
		// tap on a disabled or unhighlighted item also blocks the next second.
		if (time - lastSelectTime >= 999) {
			lastSelectTime = time;
		
			// ListItems must be enabled; LabelledItem and SegmentBar must be highlighted.
			if (item instanceof ListItem) {
				final ListItem li = (ListItem)item;
				
				if (li.isEnabled()) {
					// The selection is recorded before dispatch, so the delegate already sees it
					// as the last selected item.
					setLastSelected(item);
					
					dispatchSelect(li);
				}
			}
			else if ((item instanceof LabelledItem || item instanceof SegmentBar) && isSelectableItem(item)) {
				setLastSelected(item);
				
				dispatchSelect(item);
			}
		}
	}
	

	private boolean isSelectableItem(final Item item) {
		return item instanceof LabelledItem 
			? ((LabelledItem)item).isHighlighted() 
			: (
				item instanceof SegmentBar 
					? ((SegmentBar)item).isHighlighted()
					: false
			);
	}
	
	/**
	 * Always false, whatever scrollable flag was passed to the constructor.
	 */
	@Override
	public final boolean isScrollable() { return false; }
	
	/**
	 * @param item last item that has been selected from the list
	 */
	@Override
	public final void setLastSelected(final Item item) {
		lastSelected = item;
		
		// null clears the selection and gives index -1.
		if (item == null) 
			lastSelectedIndex = -1;
		else
			lastSelectedIndex = indexOfItem(item);
	}
	
	
	public final int getLastSelectedIndex() {
		return lastSelectedIndex;
	}

	
	@Override
	public final Item getLastSelectedComponent() {
		return lastSelected;
	}
	
	/**
	 * Dispatches object selection from the list to the list's delegate interface implementor.
	 * 
	 * @param item selected item of the list
	 */
	public void dispatchSelect(final Item item) {
		final MenuDelegate menu = getMenuDelegate();
		
		// Without a delegate, selections are dropped silently.
		if (menu != null)
			menu.onObjectSelected(item);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		
		// The selection is cleared before onReset, so the delegate starts from no selection.
		setLastSelected(null);
		
		final MenuDelegate menu = getMenuDelegate();
		
		if (menu != null)
			menu.onReset();
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		final MenuDelegate menu = getMenuDelegate();
		
		if (menu != null)
			menu.onDisplay();
	}
	
	@Override
	protected void onSoftCommandPressed(int id) {
		super.onSoftCommandPressed(id);
		
		final MenuDelegate menu = getMenuDelegate();
		
		if (menu != null)
			menu.onIndexSelected(id);
	}
}
