/*
 * Keeps string settings in a key-value map that is filled lazily from the settings slot of
 * FileStore and written back in full by save. The stored form is an int entry count followed by
 * key and value pairs, each written with writeUTF. get, getOrDefault, put and remove each call
 * ensureLoaded first, so stored entries are merged into the map before it is used.
 */
package app.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Settings2 {
	/**
	 * Keys are the exact strings stored in the settings file, so changing one leaves its saved
	 * value unreachable.
	 */
	public static final String URL_KEY = "URL_1_DigiCsekk_36";
	public static final String FONT_KEY = "FONT_1_DigiCsekk_36";
	public static final String EULA_ACCEPTED_KEY = "EULA_ACCEPTED_DigiCsekk_36";

	public static final String REGISTERED_KEY = "REGISTERED_DigiCsekk_36";

	public static final String LANG_KEY = "LANG_DigiCsekk_36";
	public static final String MAX_RESULTS_KEY = "MAX_RESULTS_DigiCsekk_36";
	public static final String USER_ID_KEY = "USERID_DigiCsekk_36";
	public static final String BANK_ID_KEY = "BANKID_DigiCsekk_36";
	public static final String PHONE_NO_KEY = "PHONE_NO_DigiCsekk_36";	
	public static final String PASSWORD_KEY = "PASSWD_DigiCsekk_36";

	public static final String PERSO_AGENT_KEY = "PERSO_DigiAgent_DigiCsekk_36";
	public static final String PERSO_AGENT_ISSUER_ID_KEY = "PERSO_DigiAgentIssuerId_DigiCsekk_36";
	public static final String PERSO_AGENT_ISSUER_NAME_KEY = "PERSO_DigiAgentIssuerName_DigiCsekk_36";
	
	public static final String PERSO_MERCHANT_ID_KEY = "PERSO_MerchantId_DigiCsekk_36";
	public static final String PERSO_MERCHANT_MODULE_ID_KEY = "PERSO_MerchantModuleId_DigiCsekk_36";
	
	public static final String PERSO_AGENT_NOTIFY_MOBILE_KEY = "PERSO_AgentNotifyMobileEnabled_DigiCsekk_36";

	private static final LogTag LOG = CheckBase.createTag(Settings2.class, -145391390);
	private static final Settings2 INSTANCE = new Settings2();
	/**
	 * Entries stay in memory only until save writes all of them at once.
	 */
	private static final Hashtable values = new Hashtable();
	private boolean loaded;

	public static final Settings2 getInstance() {
		return INSTANCE;
	}

	private Settings2() {}

	public void ensureLoaded() {
		if (!loaded) {
			// The flag is set before loading, so a failed or partial load is not tried again.
			loaded = true;
			if (FileStore.getInstance().exists(FileStore.SETTINGS_SLOT)) {
				load();
			}
		}
	}

	public String get(String key) {
		return getOrDefault(key, null);
	}

	public String getOrDefault(String key, String value) {
		ensureLoaded();
		// containsKey decides the result, so the default is returned only when the key is absent.
		return values.containsKey(key) ? (String) values.get(key) : value;
	}

	/**
	 * Hashtable throws NullPointerException for a null key or value; use remove to drop a setting.
	 */
	public void put(String key, String value) {
		ensureLoaded();
		values.put(key, value);
	}

	public void remove(String key) {
		ensureLoaded();
		values.remove(key);
	}

	/**
	 * Does not call ensureLoaded. If no load has happened yet, the next get, put or remove still
	 * reads the saved entries into the map.
	 */
	public void clear() {
		values.clear();
	}

	public boolean save() {		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		int size = values.size();
		try {
			// load reads exactly this many pairs. Write errors are ignored here and in the loop
			// below.
			dos.writeInt(size);
		} catch (IOException ex) {
		}
		Enumeration keys = values.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) values.get(key);
			try {
				dos.writeUTF(key);
				dos.writeUTF(value);
			} catch (IOException ex) {
			}
		}
		byte[] bytes = baos.toByteArray();
		return FileStore.getInstance().write(FileStore.SETTINGS_SLOT, bytes);
	}
	
	/**
	 * Called only when the file exists. If the count cannot be read, size stays 0 and nothing is
	 * loaded.
	 */
	private void load() {		
		byte[] bytes = FileStore.getInstance().read(FileStore.SETTINGS_SLOT);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
		int size = 0;
		try {
			size = dis.readInt();
		} catch (IOException ex) {
		}
		for (int i = 0; i < size; i++) {
			try {
				String key = dis.readUTF();
				String value = dis.readUTF();
				values.put(key, value);
			} catch (IOException ex) {
				// Stops at the first broken pair and keeps the pairs read before it.
				break;
			}
		}
	}

}
