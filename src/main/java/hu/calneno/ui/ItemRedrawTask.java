/*
 * Last step after a click: clears the item's redraw mark and redraws the list.
 */
package hu.calneno.ui;

class ItemRedrawTask implements Runnable {
	
	final ItemHideTask task;

	ItemRedrawTask(ItemHideTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.item.setNeedsRedraw(false);
		task.owner.invalidate();
	}

}
