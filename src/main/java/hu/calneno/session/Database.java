/*
 * Owns one TableStore named DCSDB on the platform storage and registers four tables under fixed
 * keys in the constructor, so each typed getter only casts what getTable returns for its key.
 * Loading, saving and resetting all delegate to that store.
 */
package hu.calneno.session;

import hu.calneno.storage.StorageProvider;
import hu.calneno.store.Dumpable;
import hu.calneno.store.TableStore;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class Database implements Dumpable {

	private static final String SETTINGS_TABLE = "SettingsTable";
	private static final String CARDS_TABLE = "CardsTable";
	private static final String TEMPLATES_TABLE = "TemplatesTable";
	/**
	 * Each key constant is used both in putTable and in its getter, so the two stay paired;
	 * changing a key or the table class stored under it breaks the matching cast.
	 */
	private static final String ERRORS_TABLE = "ErrosTable";

	private static final LogTag logger = CheckBase.createTag(Database.class, 64877362);
	private static final Database instance = new Database();

	public static final Database getInstance() {
		return instance;
	}

	private final TableStore database;

	private Database() {
		database = new TableStore("DCSDB", StorageProvider.getInstance().getStorage());
		database.putTable(SETTINGS_TABLE, new SettingsTable());
		database.putTable(CARDS_TABLE, new CardsTable());
		database.putTable(TEMPLATES_TABLE, new TopupTransaction());
		database.putTable(ERRORS_TABLE, new ErrorsTable());
	}

	public SettingsTable getSettings() {
		return (SettingsTable) database.getTable(SETTINGS_TABLE);
	}

	public CardsTable getCards() {
		return (CardsTable) database.getTable(CARDS_TABLE);
	}

	public TopupTransaction getTemplates() {
		return (TopupTransaction) database.getTable(TEMPLATES_TABLE);
	}

	public ErrorsTable getErrors() {
		return (ErrorsTable) database.getTable(ERRORS_TABLE);
	}

	/**
	 * Each call runs the store's load and returns its result; no state is cached here.
	 */
	public boolean isOpen() {
		return database.load();
	}

	/**
	 * Each call runs the store's save and returns its result.
	 */
	public boolean isCreated() {
		return database.save();
	}

	public void close() {
		database.resetTables();
	}

	@Override
	public String describe() {
		return database.describe();
	}

}
