/*
 * Defines the template table as one shared instance with nineteen columns: an integer ID, then
 * mostly strings, one boolean, and integer and long value bounds. newRow builds a row that is not
 * yet in the table, whose ID is still -1, and fills every other column through fillRow. moveToTop
 * adds a row and places it first. Its init adds no starting rows.
 */
package app.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class TemplateTable extends Table {
	/**
	 * Each index must equal the position of the column with that name in COLUMNS; index 0 is the
	 * ID.
	 */
	public static final int COL_ALIAS = 1;
	public static final int COL_SUPPLIER = 2;
	public static final int COL_AMOUNT = 3;
	public static final int COL_CURRENCY = 4;
	public static final int COL_NOTES = 5;
	public static final int COL_NOTES2 = 6;
	public static final int COL_NOTES3 = 7;
	public static final int COL_ISSUER_ID = 8;
	public static final int COL_TRANSACTION_ID = 9;
	public static final int COL_MERCHANT_ID = 10;
	public static final int COL_MERCHANT_MODULE_ID = 11;
	public static final int COL_DATE = 12;
	public static final int COL_BANK_ID = 13;
	public static final int COL_FIXED_VALUE = 14;
	public static final int COL_VALUE_MIN = 15;
	public static final int COL_VALUE_MAX = 16;
	public static final int COL_VALUE_DIV = 17;
	public static final int COL_EXPIRATION_DATE = 18;

	private static final LogTag LOG = CheckBase.createTag(TemplateTable.class, -723399140);
	/**
	 * Saved data carries its own column list, which replaces this array when the table is loaded,
	 * so the COL_ indexes only fit data saved with this same column order.
	 */
	protected static final Column2[] COLUMNS = {
		new Column2("ID",					Column2.TYPE_INT),
		new Column2("ALIAS",				Column2.TYPE_STRING),
		new Column2("SUPPLIER",				Column2.TYPE_STRING),
		new Column2("AMOUNT",				Column2.TYPE_STRING),
		new Column2("CURRENCY",				Column2.TYPE_STRING),
		new Column2("NOTES",				Column2.TYPE_STRING),
		new Column2("NOTES2",				Column2.TYPE_STRING),
		new Column2("NOTES3",				Column2.TYPE_STRING),
		new Column2("ISSUERID",				Column2.TYPE_STRING),
		new Column2("TRID",					Column2.TYPE_STRING),
		new Column2("MERCHANTID",			Column2.TYPE_STRING),
		new Column2("MERCHANTMODULEID",		Column2.TYPE_STRING),
		new Column2("DATE",					Column2.TYPE_STRING),
		new Column2("BANKID",				Column2.TYPE_STRING),
		new Column2("FIXED_VALUE",			Column2.TYPE_BOOLEAN),
		new Column2("VALUE_MIN", 			Column2.TYPE_INT),
		new Column2("VALUE_MAX", 			Column2.TYPE_LONG),
		new Column2("VALUE_DIV", 			Column2.TYPE_INT),
		new Column2("EXPIRATION_DATE",		Column2.TYPE_STRING)
	};

	private static final TemplateTable INSTANCE = new TemplateTable();

	public static TemplateTable getInstance()  {
		return INSTANCE;
	}

	private TemplateTable() {
		 super("Templates", COLUMNS);
	}

	@Override
	protected void init() {
	}

	/**
	 * Each value passes through Row.setValue, so a null string is ignored and that column keeps
	 * its default text.
	 */
	private void fillRow(Row row, String alias, String supplier, String amount,
			String currency, String notes, String notes2, String notes3,
			String issuerId, String transactionId, String merchantId,
			String merchantModuleId, String date, String bankId,
			boolean fixedValue, int valueMin, long valueMax, int valueDiv, String expirationDate) {
		row.setValue(alias, COL_ALIAS);
		row.setValue(supplier, COL_SUPPLIER);
		row.setValue(amount, COL_AMOUNT);
		row.setValue(currency, COL_CURRENCY);
		row.setValue(notes, COL_NOTES);
		row.setValue(notes2, COL_NOTES2);
		row.setValue(notes3, COL_NOTES3);
		row.setValue(issuerId, COL_ISSUER_ID);
		row.setValue(transactionId, COL_TRANSACTION_ID);
		row.setValue(merchantId, COL_MERCHANT_ID);
		row.setValue(merchantModuleId, COL_MERCHANT_MODULE_ID);
		row.setValue(date, COL_DATE);
		row.setValue(bankId, COL_BANK_ID);
		// Primitives are boxed to the exact classes the columns expect; an Integer placed in the
		// long column would be dropped.
		row.setValue(new Boolean(fixedValue), COL_FIXED_VALUE);
		row.setValue(new Integer(valueMin), COL_VALUE_MIN);
		row.setValue(new Long(valueMax), COL_VALUE_MAX);
		row.setValue(new Integer(valueDiv), COL_VALUE_DIV);
		row.setValue(expirationDate, COL_EXPIRATION_DATE);
	}

	public Row newRow(String alias, String supplier, String amount,
			String currency, String notes, String notes2, String notes3,
			String issuerId, String transactionId, String merchantId,
			String merchantModuleId, String date, String bankId,
			boolean fixedValue, int valueMin, long valueMax, int valueDiv, String expirationDate) {

		// The row is not added to the table here. Passing it to addRow or moveToTop assigns its
		// ID.
		Row row = new Row(this);
		fillRow(row, alias, supplier, amount, currency, notes, notes2, notes3, issuerId,
				transactionId, merchantId, merchantModuleId, date, bankId, fixedValue, valueMin, valueMax, valueDiv, expirationDate);
		return row;
	}

	/**
	 * addRow appends the row and assigns an ID, then the row is moved to index 0: rows A and B
	 * plus a new C become C, A, B.
	 */
	public void moveToTop(Row row) {
		addRow(row);
		// A table with a single row already has it first.
		if (getRows().size() > 1) {
			getRows().removeElement(row);
			getRows().insertElementAt(row, 0);
		}
	}

}
