/*
 * ListView for ItemList that always measures to the owner's screen width and content height,
 * whatever its rows ask for, and reports white as its solid color for edge fading.
 */
package hu.calneno.ui;

import android.content.Context;
import android.widget.ListView;

@SuppressWarnings("unused")
class ItemListView extends ListView {
	
	final ItemList owner;

	ItemListView(ItemList owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(owner.getScreenWidth(), owner.getContentHeight());
	}
	
	@Override
	public int getSolidColor() {
		return 0xffffffff;
	}
	
}
