/*
 * Stores saved cards as rows holding an alias, a processed data string and the name of the RSA key
 * used for it. addCard builds a fixed-width text record from the card fields and the stored
 * password, passes it to Crypto with the current card key from RsaKeyStore, and adds the row.
 * removeOtherKeys later drops rows whose key name does not match a given one.
 */
package hu.calneno.session;

import hu.calneno.payment.RsaKeyStore;
import hu.calneno.store.ColumnType;
import hu.calneno.store.Row;
import hu.calneno.store.Table;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Crypto;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.Hashtable;

public final class CardsTable extends Table {

	private static final LogTag logger = CheckBase.createTag(CardsTable.class, -765041077);

	public static final String ALIAS = "alias";
	public static final String DATA = "data";
	public static final String KEY = "key";

	private static final Hashtable columnTypes = new Hashtable();

	static {
		columnTypes.put("id", ColumnType.LONG);
		columnTypes.put(ALIAS, ColumnType.STRING);

		columnTypes.put(DATA, ColumnType.STRING);
		columnTypes.put(KEY, ColumnType.STRING);
	}

	protected CardsTable() {
		super(columnTypes);
	}

	/**
	 * Record layout: the pan is padded right with spaces to 19 characters, then the month as
	 * given, then the year or three spaces when it is empty, then the pin left-padded with zeros
	 * to 10. E.g. pan "12345", month "07", empty year and pin "42" give "12345" plus 14 spaces,
	 * "07", three spaces and "0000000042", 34 characters.
	 */
	public String encryptRecord(final String pan, final String month, final String year, final String pin, final String keyName) {
		String buf = (year.length() == 0) ? "   " : year;
		String orig = padRight(pan, 19);
		orig += month + buf + padLeftZeros(pin, 10);
		return Crypto.getInstance().rsaDecryptToString(orig.getBytes(), keyName);
	}

	/**
	 * Here and in padLeftZeros, input already at or over the total length comes back unchanged, so
	 * fields are never cut.
	 */
	private String padRight(final String input, final int total) {
		String result = input;
		if (input.length() < total) {
			final byte[] buffer = new byte[total];
			for (int i = 0; i < total; i++) {
				buffer[i] = (byte) ' ';
			}
			final byte[] source = input.getBytes();
			System.arraycopy(source, 0, buffer, 0, input.length());
			result = new String(buffer);
		}
		return result;
	}

	private String padLeftZeros(final String input, final int total) {
		String result = input;
		if (input.length() < total) {
			final byte[] buffer = new byte[total];
			for (int i = 0; i < total; i++) {
				buffer[i] = (byte) '0';
			}
			final byte[] source = input.getBytes();
			final int chunk = total - input.length();
			System.arraycopy(source, 0, buffer, chunk, input.length());
			result = new String(buffer);
		}
		return result;
	}

	public void addCard(final String alias, final String pan, final String month, final String year) {
		final Row row = new Row(columnTypes);
		fillRow(row, alias, pan, month, year);
		addRow(row);
	}

	private void fillRow(final Row row, final String alias, final String pan, final String month, final String year) {

		final SettingsTable settings = Database.getInstance().getSettings();
		String pin = settings.getPassword((String) null);
		// Without a stored password the record uses "0000" as its pin field.
		if (pin == null) {
			pin = "0000";
		}

		final RsaKeyStore keyStore = RsaKeyStore.getInstance();
		final String keyName = keyStore.getCardKeyName();

		final String encryptedData = encryptRecord(pan, month, year, pin, keyName);

		row.setValue(ALIAS, alias);
		row.setValue(DATA, encryptedData);
		row.setValue(KEY, keyName);
	}

	public boolean removeOtherKeys(final String keyName) {
		boolean result = false;

		// Decrementing i after a removal revisits the same index, which now holds the next row;
		// blank or missing key names count as mismatches.
		for (int i = 0; i < getRows().size(); i++) {
			final Row row = (Row) getRows().elementAt(i);
			final String value = (String) row.getValue(KEY);
			if (StringUtils.isBlank(value) || !value.equals(keyName)) {
				removeRow(row);
				i--;
				result = true;
			}
		}

		return result;
	}

}
