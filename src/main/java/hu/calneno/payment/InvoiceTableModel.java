package hu.calneno.payment;

/**
 * Singleton table model of the paid invoices (request 5): issuer, amount, status date, due date.
 */
public final class InvoiceTableModel extends PaymentTableModel {
	private static final InvoiceTableModel instance = new InvoiceTableModel();

	public static final InvoiceTableModel getInstance() {
		return instance;
	}

	private InvoiceTableModel() {
		super(5, new String[] {"Szamlakibocsato", "Osszeg", "StatusDate", "FizetesHatarideje"}, new int[] {19, 21, 39, 20});
	}
}
