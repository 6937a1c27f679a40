/*
 * Keeps an ordered list of rows that share one column map, and gives each added row an id if it
 * has none. writeTo serializes the column count, name and type-name pairs, then the row count and
 * each row's values; readFrom reads the same layout back in the same order. Rows can be filtered
 * by a column value, looked up, removed or cleared, while the column definitions stay as they are.
 */
package hu.calneno.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Table implements Dumpable
{
    private static final LogTag LOG = CheckBase.createTag(Table.class, 80563118);

    public static final String ID_COLUMN = "id";

    /**
     * Maps column name to ColumnType and is passed to every Row, so all rows validate against one
     * schema.
     */
    private final Hashtable columns;
    private final Vector rows = new Vector();

    public Table(Hashtable columns)
    {
        this.columns = columns;
    }

    protected Table()
    {
        this(new Hashtable());
    }

    /**
     * Columns must be read before rows, because each Row built in readRows decodes its values
     * using the column types.
     */
    protected final void readFrom(DataInputStream in) throws IOException
    {
        readColumns(in);
        readRows(in);
    }

    public final Hashtable getColumns()
    {
        return columns;
    }

    protected final void writeTo(DataOutputStream out) throws IOException
    {
        writeColumns(out);
        writeRows(out);
    }

    private final void readColumns(DataInputStream in) throws IOException
    {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            readColumn(in);
        }
    }

    private final void writeColumns(DataOutputStream out) throws IOException
    {
        out.writeInt(columns.size());
        for (Enumeration i = columns.keys(); i.hasMoreElements();) {
            writeColumn((String) i.nextElement(), out);
        }
    }

    private final void readColumn(DataInputStream in) throws IOException
    {
        String name = in.readUTF();
        String type = in.readUTF();
        // The type name must be registered in ColumnType; stored columns are added to the existing
        // map and replace entries with the same name.
        columns.put(name, ColumnType.byName(type));
    }

    private final void writeColumn(String col, DataOutputStream out) throws IOException
    {
        out.writeUTF(col);
        out.writeUTF(((ColumnType) columns.get(col)).getName());
    }

    private final void readRows(DataInputStream in) throws IOException
    {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Rows go through addRow, so a stored row without an id is given one at load time.
            addRow(new Row(columns, in));
        }
    }

    private final void writeRows(DataOutputStream out) throws IOException
    {
        int size = rows.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            ((Row) rows.elementAt(i)).writeValues(out);
        }
    }

    public void addRow(Row row)
    {
        // Requires an "id" column of LONG type, since the generated id is a Long and setValue
        // validates it against that column.
        if (row.getValue(ID_COLUMN) == null) {
            row.setValue(ID_COLUMN, nextId());
        }
        rows.addElement(row);
    }

    @Override
    public final String describe()
    {
        StringBuffer out = new StringBuffer();
        String col;
        for (Enumeration i = columns.keys(); i.hasMoreElements();) {
            col = (String) i.nextElement();
            out.append(col + " | ");
        }
        out.append("\nrows: " + rows.size() + "\n");
        for (int i = 0; i < rows.size(); i++) {
            out.append(((Row) rows.elementAt(i)).describe());
            out.append("\n");
        }
        return out.toString();
    }

    private final Long nextId()
    {
        // Starts at -1 so an empty table gives id 0; ids 3 and 7 give 8. Every existing row must
        // hold a Long id, and removing the row with the highest id lets that id be handed out
        // again.
        long max = -1;
        long r;
        for (int i = 0; i < rows.size(); i++) {
            r = ((Long) ((Row) rows.elementAt(i)).getValue(ID_COLUMN)).longValue();
            if (r > max) {
                max = r;
            }
        }
        return new Long(max + 1);
    }

    public final void clearRows()
    {
        rows.removeAllElements();
    }

    public final Vector getRows()
    {
        return rows;
    }

    public final Vector selectRows(String col, Object value)
    {
        Vector out = new Vector();
        Row row;
        Object v;
        for (int i = 0; i < rows.size(); i++) {
            row = (Row) rows.elementAt(i);
            v = row.getValue(col);
            // A null value selects rows that lack the column; an unknown column makes getValue
            // return null for every row, so then every row matches.
            if (v == null && value == null) {
                out.addElement(row);
            }
            else if ((v != null) && (value != null) && (v.equals(value))) {
                out.addElement(row);
            }
        }
        return out;
    }

    public final Row findRow(String col, Object value)
    {
        Row row;
        for (int i = 0; i < rows.size(); i++) {
            row = (Row) rows.elementAt(i);
            // Returns the first match; each row checked before the match must have a value in col,
            // because equals is called on it.
            if (row.getValue(col).equals(value)) {
                return row;
            }
        }
        return null;
    }

    public final void removeRow(Row row)
    {
        // Row does not override equals, so this removes the first element that is this exact
        // instance.
        rows.removeElement(row);
    }
}
