/*
 * Delays a request. It sleeps 666 ms on the calling thread, then sends the message, cast to
 * String, through PaymentController.
 */
package hu.calneno.payment;

import hu.calneno.payment.qr.PaymentController;
import hu.calneno.util.CallBack;

final class DelayedDispatch implements CallBack {

	final CsekkApplication host;

	DelayedDispatch(CsekkApplication host) {
		this.host = host;
	}

	@Override
	public void callBack(Object source, Object message) {
		try {
			Thread.sleep(666);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		PaymentController.getInstance().sendRequest((String)message);
	}
}
