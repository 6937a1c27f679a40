/*
 * Keeps application settings as named, typed columns of a single row: each accessor goes through
 * firstRow, which creates that row on first use, and reads or writes one column. Typed private
 * helpers turn a missing value into the caller's or a fixed default, so most getters answer on a
 * fresh table without setup. Reads store nothing, except that getMaxResults writes 50 back the
 * first time it finds no value, and any accessor on an empty table adds the row.
 */
package hu.calneno.session;

import hu.calneno.store.ColumnType;
import hu.calneno.store.Row;
import hu.calneno.store.Table;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.util.Hashtable;
import java.util.Vector;

public final class SettingsTable extends Table {

	/**
	 * Each name constant is both the key declared in columns3 and the key read and written in the
	 * row, so the same string must be used in both places.
	 */
	private static final String PAYMENT_VERIFICATION_CHECKED = "payment_verification_checked";

	private static final String PUSH_REG_ID = "push_reg_id";

	private static final String ACTIVATION_BY_PHONE = "activation_by_phone";
	private static final String FIRST_PAYMENT = "first_payment";
	private static final String FORGOTTEN_PASSWORD = "forgotten_password";
	private static final String LUA_ID = "lua_id";

	private static final String PFM_REG_TIME = "pfm_reg_time";

	private static final String PFM_CONSTS_INCOMES = "pfm_consts_incomes";
	private static final String PFM_APPROPRIATION = "pfm_appropriation";
	private static final String PFM_ADD_MANUAL_TRANSACTION = "pfm_add_manual_transaction";
	private static final String PFM_OBSERVING_BIG_DEVIATIONS = "pfm_observing_big_deviations";

	private static final String OS_VERSION = "os_version";

	private static final String MARKETING_ACCEPTED = "marketing_accepted";
	private static final String REMINDER = "reminder";
	private static final String ACTIVATION_CODE = "activation_code";
	private static final String RECENT_ACCOUNTS = "recent_accounts";

	public static final String PASSWORD = "password";
	public static final String USER_ID = "userid";
	public static final String BANK_ID = "bankid";

	public static final String DIGIAGENT = "digiagent";
	public static final String DIGIAGENT_ISSUER_ID = "digiagent_issuerid";
	public static final String DIGIAGENT_ISSUER_NAME = "digiagent_issuer_name";

	public static final String MR_ID = "mrid";
	public static final String AGENT_NOTIFY_MOBILE_ENABLED = "agent_notify_mobile_enabled";

	/**
	 * Equals the default getMaxResults stores when the column is empty.
	 */
	public static final int DEFAULT_MAX_RESULTS = 50;

	/**
	 * Font number
	 */
	private static final String FONT = "font";
	private static final String REGISTERED = "registered";
	private static final String EULA_ACCEPTED = "eula_accepted";

	private static final String LANGUAGE = "language";

	/**
	 * Active URL
	 */
	private static final String URL = "url";

	private static final String MAX_RESULTS = "max_results";

	/**
	 * Camera configuration data
	 */
	private static final String CAMERA_CONFIG = "camera_config";
	private static final String PHONE_NO = "phoneno";
	private static final String MMID = "mmid";
	/**
	 * Disable/enabled autofocus
	 */
	private static final String AUTO_FOCUS = "auto_focus";
	private static final String GUID = "guid";
	private static final String NAVIGATION_BUTTONS = "navigation_buttons";
	private static final String LAST_SMS_TIME = "last_sms_time";
	private static final String OWN_NUMBER = "own_number";
	/**
	 * Parking user account number
	 */
	private static final String PARKING_USER_ACCOUNT_NUMBER = "parking_user_account_number";

	private static final String PAYMENT_VERIFICATION_EMAIL = "payment_verification_email";

	private static final LogTag logger = CheckBase.createTag(SettingsTable.class, 184081739);
	/**
	 * Column names mapped to their ColumnType; the casts in the typed accessors expect stored
	 * values to match, e.g. a BYTE column read through getByte.
	 */
	private static final Hashtable columns3 = new Hashtable();

	static {
		columns3.put("id", ColumnType.LONG);
		// FONT and LANGUAGE are BYTE columns, which is why their int accessors narrow to a byte.
		columns3.put(FONT, ColumnType.BYTE);
		columns3.put(PASSWORD, ColumnType.STRING);
		columns3.put(REGISTERED, ColumnType.BOOLEAN);
		columns3.put(EULA_ACCEPTED, ColumnType.BOOLEAN);
		columns3.put(LANGUAGE, ColumnType.BYTE);
		columns3.put(URL, ColumnType.STRING);
		// MAX_RESULTS is an INTEGER column, accessed directly rather than through a helper.
		columns3.put(MAX_RESULTS, ColumnType.INTEGER);
		// CAMERA_CONFIG is the only byte-array column and has no typed helper; its accessors read
		// and write the row directly.
		columns3.put(CAMERA_CONFIG, ColumnType.BYTE_ARRAY);

		columns3.put(USER_ID, ColumnType.STRING);
		columns3.put(BANK_ID, ColumnType.STRING);
		columns3.put(PHONE_NO, ColumnType.STRING);
		columns3.put(DIGIAGENT, ColumnType.BOOLEAN);
		columns3.put(DIGIAGENT_ISSUER_ID, ColumnType.STRING);
		columns3.put(DIGIAGENT_ISSUER_NAME, ColumnType.STRING);
		columns3.put(MMID, ColumnType.STRING);
		columns3.put(MR_ID, ColumnType.STRING);

		columns3.put(AGENT_NOTIFY_MOBILE_ENABLED, ColumnType.BOOLEAN);

		columns3.put(AUTO_FOCUS, ColumnType.BOOLEAN);
		columns3.put(GUID, ColumnType.STRING);
		columns3.put(NAVIGATION_BUTTONS, ColumnType.BOOLEAN);
		columns3.put(LAST_SMS_TIME, ColumnType.LONG);
		columns3.put(OWN_NUMBER, ColumnType.BOOLEAN);
		columns3.put(PARKING_USER_ACCOUNT_NUMBER, ColumnType.STRING);
		columns3.put(PAYMENT_VERIFICATION_EMAIL, ColumnType.STRING);

		columns3.put(PAYMENT_VERIFICATION_CHECKED, ColumnType.BOOLEAN);

		columns3.put(PUSH_REG_ID, ColumnType.STRING);

		columns3.put(ACTIVATION_BY_PHONE, ColumnType.BOOLEAN);
		columns3.put(FIRST_PAYMENT, ColumnType.BOOLEAN);
		columns3.put(FORGOTTEN_PASSWORD, ColumnType.BOOLEAN);
		columns3.put(LUA_ID, ColumnType.STRING);

		columns3.put(PFM_REG_TIME, ColumnType.LONG);
		columns3.put(PFM_CONSTS_INCOMES, ColumnType.BOOLEAN);
		columns3.put(PFM_APPROPRIATION, ColumnType.BOOLEAN);
		columns3.put(PFM_ADD_MANUAL_TRANSACTION, ColumnType.BOOLEAN);
		columns3.put(PFM_OBSERVING_BIG_DEVIATIONS, ColumnType.BOOLEAN);
		columns3.put(OS_VERSION, ColumnType.STRING);
		columns3.put(MARKETING_ACCEPTED, ColumnType.BOOLEAN);
		columns3.put(REMINDER, ColumnType.BOOLEAN);
		columns3.put(ACTIVATION_CODE, ColumnType.STRING);
		columns3.put(RECENT_ACCOUNTS, ColumnType.STRING);
	}

	protected SettingsTable() {
		super(columns3);
	}

	/**
	 * Row 0 is the only row the accessors touch; if the table is empty a blank row built from the
	 * same column map is added first. The vector fetched before addRow is read after it, so it
	 * must be the table's own list for element 0 to exist.
	 */
	private Row firstRow() {
		Vector rows = getRows();
		if (rows.isEmpty()) {
			addRow(new Row(columns3));
		}
		return (Row) rows.elementAt(0);
	}

	/**
	 * Only a null stored value falls back to the default; an empty string is returned as stored.
	 */
	private String getString(final String name, final String defaultValue) {
		String value = (String) firstRow().getValue(name);
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * No type check here, so the name must refer to a STRING column for getString's cast to hold.
	 */
	private void putString(final String name, final String value) {
		firstRow().setValue(name, value);
	}

	/**
	 * Stored as a Long object; null, including never set, maps to defaultValue.
	 */
	private long getLong(final String name, final long defaultValue) {
		final Long value = (Long) firstRow().getValue(name);
		if (value == null) {
			return defaultValue;
		}
		return value.longValue();
	}

	private void putLong(final String name, final long value) {
		firstRow().setValue(name, Long.valueOf(value));
	}

	/**
	 * The default is returned as given, so passing null lets a caller such as CardsTable detect an
	 * unset password.
	 */
	public String getPassword(final String defaultValue) {
		return getString(PASSWORD, defaultValue);
	}

	/**
	 * CardsTable reads this value as the pin field of new card records.
	 */
	public void setPassword(final String password) {
		putString(PASSWORD, password);
	}

	public String getUserId(final String defaultValue) {
		return getString(USER_ID, defaultValue);
	}

	public void setUserId(final String userId) {
		putString(USER_ID, userId);
	}

	public String getBankId(final String defaultValue) {
		return getString(BANK_ID, defaultValue);
	}

	public void setBankId(final String bankId) {
		putString(BANK_ID, bankId);
	}

	public String getPhoneNo(final String defaultValue) {
		return getString(PHONE_NO, defaultValue);
	}

	public void setPhoneNo(final String phoneNo) {
		putString(PHONE_NO, phoneNo);
	}

	public boolean isDigiagent() {
		return getBoolean(DIGIAGENT, false);
	}

	public void setDigiagent(final boolean value) {
		putBoolean(DIGIAGENT, value);
	}

	public String getDigiagentIssuerId(final String defaultValue) {
		return getString(DIGIAGENT_ISSUER_ID, defaultValue);
	}

	public void setDigiagentIssuerId(final String value) {
		putString(DIGIAGENT_ISSUER_ID, value);
	}

	public String getDigiagentIssuerName(final String defaultValue) {
		return getString(DIGIAGENT_ISSUER_NAME, defaultValue);
	}

	public void setDigiagentIssuerName(final String value) {
		putString(DIGIAGENT_ISSUER_NAME, value);
	}

	public String getMmid(final String defaultValue) {
		return getString(MMID, defaultValue);
	}

	public void setMmid(final String mmid) {
		putString(MMID, mmid);
	}

	public String getMrId(final String defaultValue) {
		return getString(MR_ID, defaultValue);
	}

	public void setMrId(final String value) {
		putString(MR_ID, value);
	}

	public String getGuid(final String defaultValue) {
		return getString(GUID, defaultValue);
	}

	public void setGuid(final String guid) {
		putString(GUID, guid);
	}

	public boolean isAgentNotifyMobileEnabled() {
		return getBoolean(AGENT_NOTIFY_MOBILE_ENABLED, false);
	}

	public void setAgentNotifyMobileEnabled(final boolean enabled) {
		putBoolean(AGENT_NOTIFY_MOBILE_ENABLED, enabled);
	}

	/**
	 * Same null-to-default rule as the string helper, for Boolean values.
	 */
	private boolean getBoolean(final String name, final boolean defaultValue) {
		final Boolean value = (Boolean) firstRow().getValue(name);
		if (value == null) {
			return defaultValue;
		}
		return value.booleanValue();
	}

	private void putBoolean(final String name, final boolean value) {
		firstRow().setValue(name, new Boolean(value));
	}

	public boolean isRegistered() {
		return getBoolean(REGISTERED, false);
	}

	public void setRegistered(final boolean value) {
		putBoolean(REGISTERED, value);
	}

	/**
	 * Public, unlike the other typed helpers, so outside code can read a BYTE column by its name.
	 */
	public byte getByte(final String name, final byte defaultValue) {
		final Byte value = (Byte) firstRow().getValue(name);
		if (value == null) {
			return defaultValue;
		}
		return value.byteValue();
	}

	/**
	 * Boxed as Byte, matching the cast in getByte.
	 */
	public void putByte(final String name, final byte value) {
		firstRow().setValue(name, new Byte(value));
	}

	/**
	 * The int default is narrowed to a byte and the stored byte is widened back with its sign,
	 * e.g. a default of 300 comes back as 44 and 200 as -56; values from -128 to 127 pass
	 * unchanged, and setFont narrows the same way.
	 */
	public int getFont(final int defaultValue) {
		return getByte(FONT, (byte) defaultValue);
	}

	public void setFont(final int font) {
		putByte(FONT, (byte) font);
	}

	/**
	 * The same narrowing as in getFont applies to language values.
	 */
	public int getLanguage(final int defaultValue) {
		return getByte(LANGUAGE, (byte) defaultValue);
	}

	public void setLanguage(final int language) {
		putByte(LANGUAGE, (byte) language);
	}

	public boolean isEulaAccepted() {
		return getBoolean(EULA_ACCEPTED, false);
	}

	public void setEulaAccepted(final boolean value) {
		putBoolean(EULA_ACCEPTED, value);
	}

	public String getUrl(final String defaultValue) {
		return getString(URL, defaultValue);
	}

	public void setUrl(final String url) {
		putString(URL, url);
	}

	/**
	 * Unlike the other getters this one writes: the first read of an empty column stores 50 into
	 * the row, and later reads get that stored value.
	 */
	public int getMaxResults() {
		final Integer value = (Integer) firstRow().getValue(MAX_RESULTS);
		int result = 0;
		if (value == null) {
			result = 50;
			setMaxResults(result);
		} else {
			result = value.intValue();
		}
		return result;
	}

	public void setMaxResults(final int maxResults) {
		// Boxes the count with no range check, so zero or negative values are stored as given.
		firstRow().setValue(MAX_RESULTS, new Integer(maxResults));
	}

	/**
	 * There is no default: the result is null when nothing was stored.
	 */
	public byte[] getCameraConfig() {
		return (byte[]) firstRow().getValue(CAMERA_CONFIG);
	}

	public void setCameraConfig(final byte[] data) {
		firstRow().setValue(CAMERA_CONFIG, data);
	}

	public boolean isNavigationButtons() {
		return getBoolean(NAVIGATION_BUTTONS, false);
	}

	public void setNavigationButtons(final boolean enabled) {
		putBoolean(NAVIGATION_BUTTONS, enabled);
	}

	/**
	 * A result of 0 cannot be told apart from a stored 0.
	 */
	public long getLastSmsTime() {
		return getLong(LAST_SMS_TIME, 0);
	}

	public void setLastSmsTime(final long time) {
		// The caller supplies the time; unlike setPfmRegTime, nothing here reads the clock.
		putLong(LAST_SMS_TIME, time);
	}

	public boolean isOwnNumber() {
		return getBoolean(OWN_NUMBER, false);
	}

	public void setOwnNumber(final boolean value) {
		putBoolean(OWN_NUMBER, value);
	}

	public String getParkingUserAccountNumber(final String defaultValue) {
		return getString(PARKING_USER_ACCOUNT_NUMBER, defaultValue);
	}

	public void setParkingUserAccountNumber(final String accountNumber) {
		putString(PARKING_USER_ACCOUNT_NUMBER, accountNumber);
	}

	public String getPaymentVerificationEmail(final String defaultValue) {
		return getString(PAYMENT_VERIFICATION_EMAIL, defaultValue);
	}

	public void setPaymentVerificationEmail(final String value) {
		putString(PAYMENT_VERIFICATION_EMAIL, value);
	}

	public boolean isPaymentVerificationChecked() {
		return getBoolean(PAYMENT_VERIFICATION_CHECKED, false);
	}

	public void setPaymentVerificationChecked(final boolean value) {
		putBoolean(PAYMENT_VERIFICATION_CHECKED, value);
	}

	public String getPushRegId(final String defaultValue) {
		return getString(PUSH_REG_ID, defaultValue);
	}

	public void setPushRegId(final String pushRegId) {
		putString(PUSH_REG_ID, pushRegId);
	}

	public boolean isActivationByPhone() {
		return getBoolean(ACTIVATION_BY_PHONE, false);
	}

	public void setActivationByPhone(final boolean value) {
		putBoolean(ACTIVATION_BY_PHONE, value);
	}

	/**
	 * The only boolean setting that defaults to true, so a fresh table reports a first payment
	 * until it is set to false.
	 */
	public boolean isFirstPayment() {
		return getBoolean(FIRST_PAYMENT, true);
	}

	public void setFirstPayment(final boolean value) {
		putBoolean(FIRST_PAYMENT, value);
	}

	public boolean isForgottenPassword() {
		return getBoolean(FORGOTTEN_PASSWORD, false);
	}

	public void setForgottenPassword(final boolean value) {
		putBoolean(FORGOTTEN_PASSWORD, value);
	}

	public String getLuaId(final String defaultValue) {
		return getString(LUA_ID, defaultValue);
	}

	public void setLuaId(final String luaId) {
		putString(LUA_ID, luaId);
	}

	/**
	 * Writes all four flags on each call, so a caller must pass the current value of any flag it
	 * does not mean to change.
	 */
	public void setPfmSettings(final boolean constsIncomes, final boolean appropriation, final boolean addManualTransaction, final boolean observingBigDeviations) {
		putBoolean(PFM_CONSTS_INCOMES, constsIncomes);
		putBoolean(PFM_APPROPRIATION, appropriation);
		putBoolean(PFM_ADD_MANUAL_TRANSACTION, addManualTransaction);
		putBoolean(PFM_OBSERVING_BIG_DEVIATIONS, observingBigDeviations);
	}

	public void setPfmRegTime() {
		// Stores the current wall-clock time in milliseconds since the epoch; getPfmRegTime
		// returns 0 until this has run.
		putLong(PFM_REG_TIME, System.currentTimeMillis());
	}

	public long getPfmRegTime() {
		return getLong(PFM_REG_TIME, 0);
	}

	public boolean isPfmEnabled() {
		// True when at least one of the four flags is set; with none ever set, all default to
		// false and so does this.
		return isPfmConstsIncomes() || isPfmAppropriation() || isPfmAddManualTransaction() || isPfmObservingBigDeviations();
	}

	public boolean isPfmConstsIncomes() {
		return getBoolean(PFM_CONSTS_INCOMES, false);
	}

	public boolean isPfmAppropriation() {
		return getBoolean(PFM_APPROPRIATION, false);
	}

	public boolean isPfmAddManualTransaction() {
		return getBoolean(PFM_ADD_MANUAL_TRANSACTION, false);
	}

	public boolean isPfmObservingBigDeviations() {
		return getBoolean(PFM_OBSERVING_BIG_DEVIATIONS, false);
	}

	public String getOsVersion(final String defaultValue) {
		return getString(OS_VERSION, defaultValue);
	}

	public void setOsVersion(String value) {
		putString(OS_VERSION, value);
	}

	public boolean isMarketingAccepted() {
		return getBoolean(MARKETING_ACCEPTED, false);
	}

	public void setMarketingAccepted(final boolean value) {
		putBoolean(MARKETING_ACCEPTED, value);
	}

	public boolean isReminderEnabled() {
		return getBoolean(REMINDER, false);
	}

	public void setReminderEnabled(final boolean value) {
		putBoolean(REMINDER, value);
	}

	public String getActivationCode(final String defaultValue) {
		return getString(ACTIVATION_CODE, defaultValue);
	}

	public void setActivationCode(final String code) {
		putString(ACTIVATION_CODE, code);
	}

	/**
	 * The account numbers last used, comma separated.
	 */
	public String getRecentAccounts(final String defaultValue) {
		return getString(RECENT_ACCOUNTS, defaultValue);
	}

	/**
	 * Takes the list already joined; nothing here splits or checks the commas.
	 */
	public void setRecentAccounts(final String accounts) {
		putString(RECENT_ACCOUNTS, accounts);
	}

}
