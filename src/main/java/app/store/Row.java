/*
 * Holds one value per column of its owning table, in column order, starting from each column's
 * default. It writes and reads those values through the table's columns. The stream holds only the
 * cells one after another, with no count or separator, so reading needs exactly the column list
 * that was used when writing.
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
 * Represents a single row of a [Table].
 * The entity is capable of serialization / deserialization (into persistent storage).
 */
public class Row implements Persistable {

	private static final LogTag LOG = CheckBase.createTag(Row.class, -1014329805);

	private final Table table;
	private final Vector values;

	public Row(Table table) {
		this.table = table;
		Column2[] columns = table.getColumns();
		values = new Vector(columns.length);

		for (int i = 0; i < columns.length; i++) {
			values.addElement(columns[i].defaultValue());
		}
	}

	/**
	 * A value whose class does not match the column, or a null value, is dropped silently and the
	 * old value stays.
	 */
	public void setValue(Object value, int columnIndex) {
		Column2[] columns = table.getColumns();

		if (columns[columnIndex].matchesType(value)) {
			values.setElementAt(value, columnIndex);
		}
	}

	public Object getValue(int index) {
		return values.elementAt(index);
	}

	/**
	 * Finds the column by identity. A column that is not found gives index -1, which
	 * Vector.elementAt rejects with ArrayIndexOutOfBoundsException.
	 */
	public Object getValue(Column2 column) {
		return getValue(table.indexOfColumn(column));
	}

	/**
	 * Row does not override equals, so the removal matches this exact object.
	 */
	public void delete() {
		table.removeRow(this);
	}

	@Override
	public void writeTo(DataOutputStream stream) throws IOException {
		Column2[] columns = table.getColumns();

		for (int i = 0; i < columns.length; i++) {
			columns[i].writeValue(stream, values.elementAt(i));
		}
	}

	@Override
	public void readFrom(DataInputStream stream) throws IOException {
		Column2[] columns = table.getColumns();

		// Clearing first keeps the number of values equal to the number of columns, even when the
		// row already held values.
		values.removeAllElements();
		values.ensureCapacity(columns.length);

		for (int i = 0; i < columns.length; i++) {
			Object value = columns[i].readValue(stream);
			values.addElement(value);
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		Enumeration valuesEnum = values.elements();
		while (valuesEnum.hasMoreElements()) {
			// A row holding 3 and x prints as |3, tab, |x, tab, then a closing | and a newline.
			buf.append('|').append(valuesEnum.nextElement()).append('\t');
		}

		buf.append('|').append("\n");
		return buf.toString();
	}

	protected final Table getTable() {
		return table;
	}

}
