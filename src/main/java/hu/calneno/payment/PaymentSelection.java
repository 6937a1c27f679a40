package hu.calneno.payment;

import java.util.Vector;

/**
 * The pending invoices picked for payment; emptied whenever the pending list is loaded again.
 */
public final class PaymentSelection {
	private static final PaymentSelection instance = new PaymentSelection();
	private final Vector selected = new Vector();

	public static final PaymentSelection getInstance() {
		return instance;
	}

	public void clear() {
		selected.removeAllElements();
	}
}
