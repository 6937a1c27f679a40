/*
 * After the save-success dialog, stores the four checkbox states, rebuilds the main menu and
 * returns to the screen that opened the form.
 */
package hu.calneno.consent;

import hu.calneno.payment.MainScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ConsentSavedCallback implements CallBack {
    private final ConsentFragment owner;

    ConsentSavedCallback(ConsentFragment owner) {
		super();
		this.owner = owner;
	}
	@Override
    public void callBack(Object arg0, Object arg1) {
		owner.saveSettings();
		MainScreen.getInstance().rebuildMenu(); // reinitializes menu
		ScreenManager.getInstance().show( owner.returnScreen );
	}
}
