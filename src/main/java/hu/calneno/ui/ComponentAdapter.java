/*
 * Feeds an ordered Vector of Item objects to an Android list. Adding or clearing items notifies
 * the adapter's observers, and each position doubles as the item id. getView hands back the item's
 * own ItemView, or binds a new one when the item has none. getMaxWidth and getTotalHeight scan
 * every item so the caller can size the list.
 */
package hu.calneno.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * ComponentAdapter.java
 */
public final class ComponentAdapter extends BaseAdapter {
	private static final LogTag logTag = CheckBase.createTag(ComponentAdapter.class, 0xA99A0927);
	
	private final Vector items = new Vector();

	protected void addItem(final Item item) {
		items.addElement(item);
		
		notifyDataSetChanged();
	}
	
	
	protected void clear() {
		items.removeAllElements();
		
		notifyDataSetChanged();
	}
	
	protected int indexOf(final Item s) {
		return items.indexOf(s);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int index) {
		return items.elementAt(index);
	}

	@Override
	public long getItemId(final int index) {
		return index;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Returns the item's existing view as it is; a new ItemView is built only when the item
		// has none, and the convertView argument plays no part.
		ItemView view = ((Item)items.elementAt(position)).getView();
		
		if (view == null) {
			view = new ItemView();
				
			view.setComponent((Item)items.elementAt(position));
		}
		
		return view;
	}

	/**
	 * @return max. width of the items
	 */
	protected int getMaxWidth() {
		// Keeps the widest item width; an empty list gives 0.
		int w = 0;
		
		for (int i = 0; i < items.size(); i++) {
			final int iw = ((Item)items.elementAt(i)).getWidth();
			
			if (iw > w) w = iw;
		}
		
		return w;
	}
	
	protected int getTotalHeight() {
		// Sums the item heights, e.g. rows of 40 and 60 give 100; an empty list gives 0.
		int h = 0;
		
		for (int i = 0; i < items.size(); i++)
			h += ((Item)items.elementAt(i)).getHeight();
		
		return h;
	}

}
