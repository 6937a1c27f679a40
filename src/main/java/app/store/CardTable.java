/*
 * Defines the card table as one shared instance with three columns: an integer ID first, then
 * alias and data strings. Its init adds no starting rows.
 */
package app.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class CardTable extends Table {
	/**
	 * Indexes into COLUMNS, where index 0 is the ID used by Table.ID_INDEX.
	 */
	public static final int COL_ALIAS = 1;
	public static final int COL_DATA = 2;

	private static final LogTag LOG = CheckBase.createTag(CardTable.class, -1518481486);
	protected static final Column2[] COLUMNS = {
		new Column2("ID", Column2.TYPE_INT),
		new Column2("ALIAS", Column2.TYPE_STRING),
		new Column2("DATA", Column2.TYPE_STRING)
	};

	private static final CardTable INSTANCE = new CardTable();

	public static CardTable getInstance()  {
		return INSTANCE;
	}

	private CardTable() {
		 super("Cards", COLUMNS);
	}

	@Override
	protected void init() {}
	
}
