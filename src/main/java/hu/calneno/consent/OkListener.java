/*
 * Positive button of the InfoScreen dialog. It asks ConsentFragment to create its screen with the
 * given screen and true, shows that screen, then calls the owner's finishScreen.
 */
package hu.calneno.consent;

import android.content.DialogInterface;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;

class OkListener implements DialogInterface.OnClickListener {
	final InfoScreen owner;
	final BaseScreen screen;

	OkListener(InfoScreen owner, BaseScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConsentFragment consentFragment = ConsentFragment.getInstance();
		BaseScreen consentScreen = consentFragment.createScreen(screen, true);
		ScreenManager.getInstance().show(consentScreen);
		owner.finishScreen();
	}
}
