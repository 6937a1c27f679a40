/*
 * Runs on its own thread after a row tap: it keeps the highlight for 333 ms, clears it, requests a
 * redraw, then hands the selection to the UI thread.
 */
package hu.calneno.consent2;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.Clock;

class ItemClickTask implements Runnable {

	final ItemPanel panel;
	final ListItem item;

	ItemClickTask(final ItemPanel panel, final ListItem item) {
		this.panel = panel;
		this.item = item;
	}

	@Override
	public void run() {
		Clock.sleep(333L);
		panel.selectedIndex = -1;
		MainScreen.getInstance().postInvalidate();
		UiThreadHelper.getInstance().runOnUi(new ItemSelectTask(this));
	}
}
