/*
 * Shows the screen given at construction; handleLoadResponse passes the fragment itself, so a
 * failed request 29 returns to the consent form.
 */
package hu.calneno.consent;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ShowFormOnFailCallback implements CallBack {
	private final BaseScreen screen;
    private final ConsentFragment owner;

    ShowFormOnFailCallback(ConsentFragment owner, BaseScreen screen) {
		super();
		this.owner = owner;
		this.screen = screen;
	}
	@Override
    public void callBack(Object arg0, Object arg1) {
		ScreenManager.getInstance().show( this.screen );
	}
}
