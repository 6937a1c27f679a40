/*
 * Holds one record as a map from column name to value, checked against a column map of name to
 * ColumnType that the row shares with its table. Values pass the column's isValid before they are
 * stored, and a missing value is represented by having no entry. Rows are read from and written to
 * a stream as a count followed by name and value pairs, and only columns that have a value are
 * written.
 */
package hu.calneno.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Row implements Dumpable
{
    private static final LogTag LOG = CheckBase.createTag(Row.class, 1103564384);

    /**
     * The same Hashtable the owning table holds, so columns added to the table are visible to this
     * row.
     */
    private final Hashtable columns;
    private final Hashtable values = new Hashtable();

    public Row(Hashtable columns)
    {
        this.columns = columns;
    }

    /**
     * Each column name read from the stream must be a key of columns, since its ColumnType decodes
     * the value that follows.
     */
    protected Row(Hashtable columns, DataInputStream in) throws IOException
    {
        this(columns);
        int count = in.readInt();
        String colName;
        for (int i = 0; i < count; i++) {
            colName = in.readUTF();
            setValue(colName, ((ColumnType) columns.get(colName)).readValue(in));
        }
    }

    protected void writeValues(DataOutputStream out) throws IOException
    {
        // Entries go to a side buffer first because the count must precede them in the output but
        // is known only after skipping null values; for example, three columns with one unset
        // write count 2.
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(value);
        String col;
        Object val;
        ColumnType type;
        int count = 0;
        for (Enumeration i = columns.keys(); i.hasMoreElements();) {
            col = (String) i.nextElement();
            val = values.get(col);
            if (val != null) {
                type = (ColumnType) columns.get(col);
                dout.writeUTF(col);
                type.writeValue(val, dout);
                count++;
            }
        }
        out.writeInt(count);
        out.write(value.toByteArray());
    }

    public void setValue(String col, Object value)
    {
        // A null value clears the column, so rows never store nulls and writeValues skips it.
        if (value == null) {
            values.remove(col);
        }
        else {
            ColumnType type = (ColumnType) columns.get(col);
            // col must be a key of columns; a value of the wrong type is logged and the previous
            // value is kept.
            if (type.isValid(value)) {
                values.put(col, value);
            }
            else {
                CheckBase.error(LOG, "invalid " + type.getName() + " data: " + value);
            }
        }
    }

    public Object getValue(String col)
    {
        if (!(columns.containsKey(col))) {
            CheckBase.warning(LOG, "invalid col: " + col);
            return null;
        }
        return values.get(col);
    }

    /**
     * Returns def when the column is unknown or has no value; for example, an unset "name" with
     * def "" gives "".
     */
    public Object getValueOrDefault(String col, Object def)
    {
        if (!(columns.containsKey(col))) {
            CheckBase.warning(LOG, "invalid col: " + col);
        }
        else {
            def = (values.get(col) != null) ? values.get(col) : def;
        }
        return def;
    }

    @Override
    public String describe()
    {
        StringBuffer out = new StringBuffer();
        String col;
        Object value;
        for (Enumeration i = columns.keys(); i.hasMoreElements();) {
            col = (String) i.nextElement();
            value = values.get(col);
            out.append(col + ": " + value + " | ");
        }
        return out.toString();
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * The copy shares the same columns Hashtable and the same value objects, so a byte[] value is
     * shared by both rows.
     */
    public Row copy()
    {
        Row o = new Row(columns);
        for (Enumeration i = columns.keys(); i.hasMoreElements();) {
            String col = (String) i.nextElement();
            o.setValue(col, values.get(col));
        }
        return o;
    }
}
