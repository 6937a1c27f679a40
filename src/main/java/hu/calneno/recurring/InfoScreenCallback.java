/*
 * Shows the stored screen again whenever it is invoked and ignores both arguments.
 * handleRecurringResult attaches it to the message box shown when parsing the invoice response
 * fails.
 */
package hu.calneno.recurring;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class InfoScreenCallback implements CallBack {
	final BaseScreen screen;
	InfoScreenCallback(BaseScreen screen) {
		this.screen = screen;
	}
	@Override
	public void callBack(Object arg1, Object arg2) {
		ScreenManager.getInstance().show(screen);
	}
}
