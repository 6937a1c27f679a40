/*
 * After the request-30 success dialog, returns to the screen that opened the form.
 */
package hu.calneno.consent;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ReloadScreenCallback implements CallBack {
    private final ConsentFragment owner;
    ReloadScreenCallback(ConsentFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
    public void callBack(Object arg0, Object arg1) {
		ScreenManager.getInstance().show( owner.returnScreen );
	}
}
