/*
 * Screen that shows Items in a ListView whose rows are each item's ItemView, served by a
 * ComponentAdapter. getContentView creates both the list and the adapter, so it must run before
 * the other methods. A row click starts a timed sequence: the item is marked for redraw and this
 * screen becomes its draw listener; when the row next draws, ItemHideTask is posted 333 ms later
 * and calls onItemHide, and 333 ms after that ItemRedrawTask clears the mark.
 */
package hu.calneno.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * A screen that shows its Items in a list.
 * 
 */
public abstract class ItemList extends BaseScreen implements View.OnClickListener, AdapterView.OnItemClickListener, DrawListener {
	
	private static final LogTag log = CheckBase.createTag(ItemList.class,-1859635625);
	
	private ListView listView;
	private ComponentAdapter itemAdapter;
	
	public ItemList(int titleResId, boolean includeFooter) {
		super(titleResId, includeFooter);
	}

	@Override
	protected final View getContentView() {
		// Built once; later calls return the same list.
		if (listView==null) {
	        listView = new ItemListView(this, getContext());
	        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        listView.setLayoutParams(lp);

	        itemAdapter = new ComponentAdapter();
	        listView.setItemsCanFocus(true);
	        listView.setAdapter(itemAdapter);
	        // Null divider plus zero height removes the separators so rows sit edge to edge.
	        listView.setDivider(null);
	        listView.setDividerHeight(0);
	        listView.setOnItemClickListener(this);
	        listView.setCacheColorHint(0);
	        listView.setContentDescription(null);
	        listView.setScrollbarFadingEnabled(false);
		}
		return listView;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		for (int i=0;i<itemAdapter.getCount();++i) {
			Item item = (Item)itemAdapter.getItem(i);
			item.onRefresh();
		}
		// Scrolls back to the first row after every refresh.
		listView.setSelection(0);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		for (int i=0;i<itemAdapter.getCount();++i) {
			Item item = (Item)itemAdapter.getItem(i);
			item.onShow();
		}
	}
	
	public final void addItem(Item item) {
		itemAdapter.addItem(item);
	}
	
	public final void updateSoftCommands() {
		// Removes every item from the adapter.
		itemAdapter.clear();
	}

	public final int getCount() {
		return itemAdapter.getCount();
	}

	protected final Item getItem(int i) {
		return (Item)itemAdapter.getItem(i);
	}
	
	public final int indexOfItem(Item item) {
		return itemAdapter.indexOf(item);
	}
	
	/**
	 * Linear search by view identity; returns -1 when no item owns v.
	 */
	protected final int indexOfView(View v) {
		for (int i=0 ; i<itemAdapter.getCount() ; ++i) {
			Item item = (Item)itemAdapter.getItem(i);
			if (item.getView()==v) return i;
		}
		return -1;
	}
	
	@Override
	public final void onClick(View v) {
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item item = (Item)itemAdapter.getItem(position);
		item.getView().setOnDrawListener(this);
		// Setting needsRedraw invalidates the row, and the draw listener set just before receives
		// that draw.
		item.setNeedsRedraw(true);
		invalidate(); // animate the click
	}
	
	@Override
	public void onItemDrawn(Item item) {
		// The listener is removed on the first draw, so each click posts at most one hide task.
		item.getView().setOnDrawListener(null);
		if (item.isNeedsRedraw())
			postDelayed(new ItemHideTask(this, item), 333);
	}

	public void onItemHide(Item item) {
		// to be overridden
	}
	
}
