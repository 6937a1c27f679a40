/*
 * Shows the stored screen again and ignores both arguments. handleRecurringResult uses it for the
 * message box shown when binding the invoice list returns 0.
 */
package hu.calneno.recurring;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class OkScreenCallback implements CallBack {
	final BaseScreen screen;
	OkScreenCallback(BaseScreen screen) {
		this.screen = screen;
	}
	@Override
	public void callBack(Object arg1, Object arg2) {
		ScreenManager.getInstance().show(screen);
	}
}
