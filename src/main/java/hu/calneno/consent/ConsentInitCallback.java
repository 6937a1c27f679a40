/*
 * Handles the disable-confirmation answer: the answer equal to string 33 sends request 30, and any
 * other reopens the form with boxes taken from stored settings only.
 */
package hu.calneno.consent;

import hu.calneno.payment.Strings;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ConsentInitCallback implements CallBack {
    private final ConsentFragment owner;
    ConsentInitCallback(ConsentFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
    public void callBack(Object arg0, Object arg1) {
		if(arg1==Strings.getString(33))
			owner.sendInitialConsent();
		else
			ScreenManager.getInstance().show( owner.createScreen(owner.returnScreen, false) );
	}
}
