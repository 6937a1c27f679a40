/*
 * Posted by ItemList after a clicked row draws: calls onItemHide, then schedules ItemRedrawTask
 * 333 ms later.
 */
package hu.calneno.ui;

class ItemHideTask implements Runnable {

	final ItemList owner;
	final Item item;

	ItemHideTask(ItemList owner, Item item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		this.owner.onItemHide(item);
		owner.postDelayed(new ItemRedrawTask(this), 333);
	}

	
	
}
