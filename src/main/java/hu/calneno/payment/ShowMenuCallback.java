/*
 * Ignores the callback arguments and shows the screen that MainScreen.getInstance().getScreen()
 * returns when the callback fires.
 */
package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ShowMenuCallback implements CallBack {

	final CsekkApplication host;

	ShowMenuCallback(CsekkApplication host) {
		this.host = host;
	}

	@Override
	public void callBack(Object source, Object value) {
		ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
	}

}
