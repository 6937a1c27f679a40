/*
 * Keeps a named list of rows over a column array and provides lookups by column value, maximum
 * searches, ID assignment and serialization of the whole table. The stored form is the table name,
 * the column count, each column's name and type, and then the row count followed by each row's
 * cells. readFrom checks the name, rebuilds the columns from the stream and then the rows, which
 * read their cells through those new columns. Subclasses pass a fixed name and column array and
 * may add starting rows in init, which Database calls before the first save.
 */
package app.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Container for [Row] objects.
 * Provides serialization (deserialization) and CRUD functionality.
 */
public class Table implements Persistable {
	/**
	 * Every table keeps an integer ID in its first column, and addRow and nextId rely on it.
	 */
	public static final int ID_INDEX = 0;

	private static final LogTag LOG = CheckBase.createTag(Table.class, 188046823);
	/**
	 * Forty dashes followed by a newline.
	 */
	private static final String SEPARATOR = makeSeparator(40);

	private Vector rows = new Vector();
	private final String name;
	private Column2[] columns;

	/**
	 * The columns array is stored as given, not copied, so a subclass and its views share it.
	 */
	protected Table(String name, Column2[] columns) {
		this.name = name;
		this.columns = columns;
	}

	protected String getName() {
		return this.name;
	}

	protected void init() {
	}

	protected void clearRows() {
		rows.removeAllElements();
	}

	public final Column2[] getColumns() {
		return columns;
	}

	/**
	 * Add a row to the table. A row whose ID still has the default
	 * value gets the next free ID assigned.
	 */
	public final void addRow(Row row) {
		// The row must hold an Integer ID. A new Row holds -1, taken from Column2.DEFAULT_INT.
		Integer id = (Integer)row.getValue(ID_INDEX);

		// Any ID other than -1 is kept as it is, even if another row already uses it.
		if (id.equals(Column2.DEFAULT_INT)) {
			id = nextId();
		}
		row.setValue(id, ID_INDEX);

		rows.addElement(row);
	}

	/**
	 * Returns the live Vector, so callers that change it change the table.
	 */
	public Vector getRows() {
		return rows;
	}

	protected void setRows(Vector rows) {
		this.rows = rows;
	}

	public Row findRow(int column, Object value) {
		return findRow(rows, column, value);
	}

	/**
	 * Compares with equals, so value must have the column's class: an Integer 5 does not match a
	 * Long 5. Returns the first match, or null if there is none.
	 */
	public Row findRow(Vector rows, int column, Object value) {
		Row row = null;

		Enumeration rowsEnum = rows.elements();
		while (rowsEnum.hasMoreElements()) {
			Row r = (Row) rowsEnum.nextElement();
			if (r.getValue(column).equals(value)) {
				row = r;
				break;
			}
		}

		return row;
	}

	public Vector filterRows(int column, Object value) {
		return filterRows(rows, column, value);
	}

	/**
	 * Keeps the source order, and the result holds the same Row objects.
	 */
	public Vector filterRows(Vector rowsSrc, int column, Object value) {
		Vector rowsDst = new Vector();

		Enumeration rowsEnum = rowsSrc.elements();
		while (rowsEnum.hasMoreElements()) {
			Row r = (Row) rowsEnum.nextElement();
			if (r.getValue(column).equals(value)) {
				rowsDst.addElement(r);
			}
		}

		return rowsDst;
	}

	public Row getSingleRow() {
		// Returns null both for an empty table and for a table with two or more rows.
		return rows.size() == 1 ? (Row) rows.elementAt(0) : null;
	}

	/**
	 * The column must hold Integers. Only a larger value replaces the current one, so ties keep
	 * the earlier row. An empty vector gives null.
	 */
	public Row findMaxRow(Vector rows, int column) {
		int max = Integer.MIN_VALUE;
		Row temp;
		Row maxRow = null;

		int size = rows.size();
		int val;
		for (int i = 0; i < size; i++) {
			temp = (Row)rows.elementAt(i);
			val = ((Integer)temp.getValue(column)).intValue();
			if (val > max) {
				max = val;
				maxRow = temp;
			}
		}

		return maxRow;
	}

	public Integer findMaxValue(Vector rows, int column) {
		Row maxRow = findMaxRow(rows, column);
		Integer value = (Integer)maxRow.getValue(column);
		return value;
	}

	/**
	 * The view's rows are the same objects and still point to this table, so Row.delete on one of
	 * them removes it from this table, not from the view.
	 */
	protected Table createView(int column, Object value) {
		Table view = new Table(name + "View", columns);
		view.setRows(filterRows(column, value));
		return view;
	}

	@Override
	public final void writeTo(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);

		writeColumns(stream);
        writeRows(stream, rows);
	}

	private final void writeColumns(DataOutputStream stream) throws IOException {
		stream.writeInt(columns.length);
		for (int i = 0; i < columns.length; i++) {
			columns[i].writeTo(stream);
		}
	}

	private final void writeRows(DataOutputStream stream, Vector rowsSource) throws IOException {
		stream.writeInt(rowsSource.size());

		Enumeration rowsEnum = rowsSource.elements();
		while (rowsEnum.hasMoreElements()) {
			Persistable row = (Persistable) rowsEnum.nextElement();
			row.writeTo(stream);
		}
	}

	@Override
	public final void readFrom(DataInputStream stream) throws IOException {
		String tableName = stream.readUTF();

		if (!tableName.equals(name)) {
			throw new IOException(tableName + " != " + name);
		}

		// Columns must be read before rows, because each new Row sizes and reads its values from
		// getColumns.
		readColumns(stream);
		readRows(stream);
	}

	private final void readColumns(DataInputStream stream) throws IOException {
		int columnCount = stream.readInt();

		columns = new Column2[columnCount];

		for (int i = 0; i < columnCount; i++) {
            columns[i] = new Column2();
			columns[i].readFrom(stream);
		}
	}

	private final void readRows(DataInputStream stream) throws IOException {
		// Old rows are dropped first, so a failure partway through leaves only the rows read so
		// far.
		rows.removeAllElements();
        int rowCount = stream.readInt();
		rows.ensureCapacity(rowCount);

		for (int i = 0; i < rowCount; i++) {
			Row row = new Row(this);
            row.readFrom(stream);
			rows.addElement(row);
		}

		rows.trimToSize();
	}

	@Override
	public String toString() {
        return formatRows(rows);
	}
    
    /**
     * Heads the output with the table name and the given vector's size, then prints column labels
     * and rows between separator lines.
     */
    public String formatRows(Vector rows) {
        StringBuffer sb = new StringBuffer(name + ": " + rows.size() + " rows\n");

		sb.append(SEPARATOR);

		for (int i = 0; i < columns.length; i++) {
			sb.append('|').append(columns[i]).append('\t');
		}
		sb.append("|\n").append(SEPARATOR);

		Enumeration rowsEnum = rows.elements();
		while (rowsEnum.hasMoreElements()) {
			Object row = rowsEnum.nextElement();
			sb.append(row);
		}

		sb.append(SEPARATOR);
		return sb.toString();
    }

	private static String makeSeparator(int repeat) {
		char[] data = new char[repeat + 1];

		for (int i = 0; i < repeat; i++) {
			data[i] = '-';
		}

		data[repeat] = '\n';
		return new String(data);
	}

	/**
	 * Takes the largest existing ID plus one: IDs 3 and 7 give 8. If the largest ID is
	 * Integer.MAX_VALUE, the sum wraps to a negative number and is also reset to 0.
	 */
	protected final Integer nextId() {
		Enumeration rowsEnum = rows.elements();
		int max = Integer.MIN_VALUE;

		while (rowsEnum.hasMoreElements()) {
			Row row = (Row) rowsEnum.nextElement();
			int id = ((Integer) row.getValue(ID_INDEX)).intValue();
			if (id > max) {
				max = id;
			}
		}

		int id = max + 1;
		if (id < 0) {
			id = 0; // empty table or no positive ID values left
		}

		return new Integer(id);
	}

	protected void removeRow(Row row) {
		rows.removeElement(row);
	}

	/**
	 * Compares by identity, not by name.
	 */
	protected int indexOfColumn(Column2 column) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == column) {
				return i;
			}
		}

		return -1;
	}
}
