/*
 * Ignores both callback arguments and passes the value fixed at construction to host.processBill.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

final class ForwardCallback implements CallBack {
	final CsekkApplication host;
	final String value;
	ForwardCallback(CsekkApplication host, String value) {
		this.host = host;
		this.value = value;
	}
	@Override
	public void callBack(Object source, Object sink) {
		host.processBill(value);
	}
}
