/*
 * Waits until the Font instance is idle, then asks Home for the paid status using the host's
 * tranId and message.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

final class ShowTabCallback implements CallBack {

	final CsekkApplication host;

	ShowTabCallback(CsekkApplication host) {
		this.host = host;
	}

	@Override
	public void callBack(Object source, Object value) {
		Font.getInstance().waitUntilIdle();
		Home.getInstance().requestPaidStatus(host.tranId, host.message);
	}

}
