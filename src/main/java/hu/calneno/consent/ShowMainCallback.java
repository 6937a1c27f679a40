/*
 * After a failed request 30, leaves the form and shows the main screen.
 */
package hu.calneno.consent;

import hu.calneno.payment.MainScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ShowMainCallback implements CallBack {
    private final ConsentFragment owner;
    ShowMainCallback(ConsentFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
    public void callBack(Object arg0, Object arg1) {
		ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
	}
}
