/*
 * Ignores the callback arguments and shows host.defaultScreen, read when the callback fires rather
 * than when it is constructed.
 */
package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ShowDialogCallback implements CallBack {

	final CsekkApplication host;

	ShowDialogCallback(CsekkApplication host) {
		this.host = host;
	}

	@Override
	public void callBack(Object source, Object value) {
		ScreenManager.getInstance().show(host.defaultScreen);
	}

}
