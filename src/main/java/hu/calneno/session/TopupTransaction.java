/*
 * Defines a table of top-up transaction records, with one typed column per field. FIELD_TYPES maps
 * each column name to its type; the constructor hands it to the base Table, and newRecord uses the
 * same map to build each Row. newRecord fills a detached row, with a "null value" mode that zeroes
 * the amount and stamps the dates with the current time. moveToFront then adds a row to the table
 * and puts it first in the row list.
 */
package hu.calneno.session;

import hu.calneno.store.ColumnType;
import hu.calneno.store.Row;
import hu.calneno.store.Table;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.LogTag;

import java.util.Hashtable;

public final class TopupTransaction extends Table {
	public static final String TOPUP_PROD_ID = "TopupProdId";
	public static final String TOPUP_PROD_NAME = "TopupProdName";
	public static final String TOPUP_PHONE_NO = "TopupPhoneNo";
	public static final String PAYER_ID = "payerid";

	public static final String TRAN_TYPE = "trantype";

	public static final String ALIAS = "alias";
	public static final String SUPPLIER = "supplier";
	public static final String AMOUNT = "amount";
	public static final String CURRENCY = "currency";
	public static final String NOTES = "notes";
	public static final String NOTES2 = "notes2";
	public static final String NOTES3 = "notes3";
	public static final String NOTES_LABEL = "noteslabel";
	public static final String NOTES2_LABEL = "notes2label";
	public static final String NOTES3_LABEL = "notes3label";

	public static final String ISSUER_ID = "issuerid";
	public static final String TR_ID = "trid";
	public static final String MR_ID = "mrid";
	public static final String MM_ID = "mmid";
	public static final String DATE = "date";
	public static final String END_DATE = "end_date";
	public static final String BANK_ID = "bankid";

	public static final String FIXED_VALUE = "fixed_value";
	public static final String NULL_VALUE = "null_value";
	public static final String VALUE_MIN = "value_min";
	public static final String VALUE_MAX = "value_max";
	public static final String VALUE_DIV = "value_div";
	public static final String EXPIRATION_DATE = "expiration_date";
	public static final String TOPUP_PROV_ID = "TopupProvId";
	public static final String TOPUP_PROV_NAME = "TopupProvName";

	private static final LogTag LOG = CheckBase.createTag(TopupTransaction.class,
			-1745129419);
	/**
	 * Column name to ColumnType map, filled once by the static block below and shared by the table
	 * and every Row built in newRecord, so a column added here also needs a matching setValue in
	 * fillFields.
	 */
	private static final Hashtable FIELD_TYPES = new Hashtable();
	static {
		// The id column is typed here, but fillFields sets only the other 30 columns, so a new
		// row's id is left to other code.
		FIELD_TYPES.put("id", ColumnType.LONG);
		FIELD_TYPES.put(TRAN_TYPE, ColumnType.STRING);
		FIELD_TYPES.put(ALIAS, ColumnType.STRING);
		FIELD_TYPES.put(SUPPLIER, ColumnType.STRING);
		// Amounts and every date column are kept as strings; newRecord writes the amount "0" and
		// compact-formatted date strings into them.
		FIELD_TYPES.put(AMOUNT, ColumnType.STRING);
		FIELD_TYPES.put(CURRENCY, ColumnType.STRING);
		FIELD_TYPES.put(NOTES, ColumnType.STRING);
		FIELD_TYPES.put(NOTES2, ColumnType.STRING);
		FIELD_TYPES.put(NOTES3, ColumnType.STRING);
		FIELD_TYPES.put(NOTES_LABEL, ColumnType.STRING);
		FIELD_TYPES.put(NOTES2_LABEL, ColumnType.STRING);
		FIELD_TYPES.put(NOTES3_LABEL, ColumnType.STRING);
		FIELD_TYPES.put(ISSUER_ID, ColumnType.STRING);
		FIELD_TYPES.put(TR_ID, ColumnType.STRING);
		FIELD_TYPES.put(MR_ID, ColumnType.STRING);
		FIELD_TYPES.put(MM_ID, ColumnType.STRING);
		FIELD_TYPES.put(DATE, ColumnType.STRING);
		FIELD_TYPES.put(END_DATE, ColumnType.STRING);
		FIELD_TYPES.put(BANK_ID, ColumnType.STRING);
		// Only these five columns are non-string, so fillFields boxes their primitive arguments to
		// the matching Boolean, Integer and Long types.
		FIELD_TYPES.put(FIXED_VALUE, ColumnType.BOOLEAN);
		FIELD_TYPES.put(NULL_VALUE, ColumnType.BOOLEAN);
		FIELD_TYPES.put(VALUE_MIN, ColumnType.INTEGER);
		FIELD_TYPES.put(VALUE_MAX, ColumnType.LONG);
		FIELD_TYPES.put(VALUE_DIV, ColumnType.INTEGER);
		FIELD_TYPES.put(EXPIRATION_DATE, ColumnType.STRING);
		FIELD_TYPES.put(TOPUP_PROV_ID, ColumnType.STRING);
		FIELD_TYPES.put(TOPUP_PROV_NAME, ColumnType.STRING);
		FIELD_TYPES.put(TOPUP_PROD_ID, ColumnType.STRING);
		FIELD_TYPES.put(TOPUP_PROD_NAME, ColumnType.STRING);
		FIELD_TYPES.put(TOPUP_PHONE_NO, ColumnType.STRING);
		FIELD_TYPES.put(PAYER_ID, ColumnType.STRING);

	}

	/**
	 * Protected, so the table is created from this package or a subclass and never with an outside
	 * column layout.
	 */
	protected TopupTransaction() {
		super(FIELD_TYPES);
	}

	/**
	 * Writes each argument into its column of the same name, one setValue per column, in the same
	 * order as the parameters; it has no checks or defaults, so null strings are stored as given.
	 */
	private void fillFields(final Row row, final String tranType,
			final String alias, final String supplier, final String amount,
			final String currency, final String notes, final String notes2,
			final String notes3, final String notesLabel,
			final String notes2Label, final String notes3Label,
			final String issuerId, final String trId, final String mrId,
			final String mmId, final String date, final String endDate,
			final String bankId, final boolean fixedValue,
			final boolean nullValue, final int valueMin, final long valueMax,
			final int valueDiv, final String expirationDate,
			final String topupProvId, final String topupProvName,
			final String topupProdId, final String topupProdName,
			final String topupPhoneNo, final String payerId) {
		row.setValue(TRAN_TYPE, tranType);
		row.setValue(ALIAS, alias);
		row.setValue(SUPPLIER, supplier);
		row.setValue(AMOUNT, amount);
		row.setValue(CURRENCY, currency);
		row.setValue(NOTES, notes);
		row.setValue(NOTES2, notes2);
		row.setValue(NOTES3, notes3);
		row.setValue(NOTES_LABEL, notesLabel);
		row.setValue(NOTES2_LABEL, notes2Label);
		row.setValue(NOTES3_LABEL, notes3Label);
		row.setValue(ISSUER_ID, issuerId);
		row.setValue(TR_ID, trId);
		row.setValue(MR_ID, mrId);
		row.setValue(MM_ID, mmId);
		row.setValue(DATE, date);
		row.setValue(END_DATE, endDate);
		row.setValue(BANK_ID, bankId);

		// Each primitive is wrapped in the class that matches its declared column type, e.g.
		// valueMax as Long because VALUE_MAX is LONG while VALUE_MIN is INTEGER.
		row.setValue(FIXED_VALUE, new Boolean(fixedValue));
		row.setValue(NULL_VALUE, new Boolean(nullValue));
		row.setValue(VALUE_MIN, new Integer(valueMin));
		row.setValue(VALUE_MAX, new Long(valueMax));
		row.setValue(VALUE_DIV, new Integer(valueDiv));
		row.setValue(EXPIRATION_DATE, expirationDate);
		row.setValue(TOPUP_PROV_ID, topupProvId);
		row.setValue(TOPUP_PROV_NAME, topupProvName);
		row.setValue(TOPUP_PROD_ID, topupProdId);
		row.setValue(TOPUP_PROD_NAME, topupProdName);
		row.setValue(TOPUP_PHONE_NO, topupPhoneNo);
		row.setValue(PAYER_ID, payerId);

	}

	/**
	 * Builds a Row for this table's columns and returns it without adding it to the table; callers
	 * add it through moveToFront or the base Table.
	 */
	public Row newRecord(final String tranType, final String alias,
			final String supplier, final String amount, final String currency,
			final String notes, final String notes2, final String notes3,
			final String notesLabel, final String notes2Label,
			final String notes3Label, final String issuerId, final String trId,
			final String mrId, final String mmId, final String date,
			final String endDate, final String bankId,
			final boolean fixedValue, final boolean nullValue,
			final int valueMin, final long valueMax, final int valueDiv,
			final String expirationDate, final String topupProvId,
			final String topupProvName, final String topupProdId,
			final String topupProdName, final String topupPhoneNo,
			final String payerId) {
		// The row gets the same column map as the table, so it only accepts this table's columns.
		final Row row = new Row(FIELD_TYPES);

		// Local copies let the null-value case replace amount and dates without changing what the
		// caller passed.
		String localAmount = amount;
		String localExpirationDate = expirationDate;
		String localDate = date;
		// In null-value mode the caller's amount and dates are discarded: amount "1500" with
		// nullValue true is stored as "0", and date and expiration date both become today; endDate
		// is kept as passed.
		if (nullValue) {
			localAmount = "0";
			// The time is read and formatted once, so date and expiration date hold exactly the
			// same string.
			localDate = localExpirationDate = DateUtils.formatCompactDate(Clock
					.currentTimeMillis());
		}

		fillFields(row, tranType, alias, supplier, localAmount, currency,
				notes, notes2, notes3, notesLabel, notes2Label, notes3Label,
				issuerId, trId, mrId, mmId, localDate, endDate, bankId,
				fixedValue, nullValue, valueMin, valueMax, valueDiv,
				localExpirationDate, topupProvId, topupProvName, topupProdId,
				topupProdName, topupPhoneNo, payerId);
		return row;
	}

	/**
	 * Adds the row to the table, then makes it the first row so the newest record is listed first.
	 */
	public void moveToFront(final Row row) {
		addRow(row);
		// With one row it is already at index 0; otherwise removeElement takes out its first
		// occurrence and insertElementAt puts it back at index 0, shifting the others down by one.
		if (getRows().size() > 1) {
			getRows().removeElement(row);
			getRows().insertElementAt(row, 0);
		}
	}

}
