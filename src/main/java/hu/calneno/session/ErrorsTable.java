/*
 * Keeps error messages as rows with an id and a text column; addError appends one row per call
 * with only the text set here, so duplicate messages become separate rows.
 */
package hu.calneno.session;

import hu.calneno.store.ColumnType;
import hu.calneno.store.Row;
import hu.calneno.store.Table;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.util.Hashtable;

public final class ErrorsTable extends Table {

	private static final LogTag logger = CheckBase.createTag(ErrorsTable.class, 1392865027);

	public static final String TEXT = "text";

	private static final Hashtable columns2 = new Hashtable();

	static {
		columns2.put("id", ColumnType.LONG);
		columns2.put(TEXT, ColumnType.STRING);
	}

	protected ErrorsTable() {
		super(columns2);
	}

	public void addError(final String message) {
		Row row = new Row(columns2);
		row.setValue(TEXT, message);
		addRow(row);
	}

}
