/*
 * Delivers a tapped row to its panel's onItemSelected; ItemClickTask queues it on the UI thread
 * through runOnUi.
 */
package hu.calneno.consent2;

class ItemSelectTask implements Runnable {

	final ItemClickTask clickTask;

	ItemSelectTask(ItemClickTask clickTask) {
		this.clickTask = clickTask;
	}

	@Override
	public void run() {
		this.clickTask.panel.onItemSelected(this.clickTask.item);
	}
}
