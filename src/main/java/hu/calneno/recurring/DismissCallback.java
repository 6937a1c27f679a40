/*
 * Returns to a stored screen when a message is dismissed; callBack ignores its arguments and never
 * uses the parent reference.
 */
package hu.calneno.recurring;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class DismissCallback implements CallBack {
	final BaseScreen page;
	final SubmitScreen parent;
	DismissCallback(SubmitScreen parent, BaseScreen page) {
		this.parent = parent;
		this.page = page;
	}
	@Override
	public void callBack(Object data2, Object id) {
		ScreenManager.getInstance().show(page);
	}
}
