/*
 * Blocks until the Font instance is idle, then calls MainScreen.onIndexSelected with index 2 and
 * the host's current invoiceId.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

final class ShowScreenCallback implements CallBack {

	final CsekkApplication host;

	ShowScreenCallback(CsekkApplication host) {
		this.host = host;
	}

	@Override
	public void callBack(Object source, Object value) {
		Font.getInstance().waitUntilIdle();
		MainScreen.getInstance().onIndexSelected(2, host.invoiceId);
	}

}
