/*
 * Keeps named tables in memory and persists them as one file in a Storage, passing the bytes
 * through KeyedScrambler with the file name on both save and load. Callers register tables with
 * putTable before load, because load only refills tables already registered and skips the data of
 * the others. The stored layout is a table count followed by each table's name and its
 * Table.writeTo data.
 */
package hu.calneno.store;

import hu.calneno.storage.Storage;
import hu.calneno.util.CheckBase;
import hu.calneno.util.KeyedScrambler;
import hu.calneno.util.LogTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TableStore implements Dumpable
{
    private static final LogTag LOG = CheckBase.createTag(TableStore.class, 1103540864);

    private final String fileName;
    private final Storage storage;

    /**
     * Maps table name to Table; its entry order sets the order in which tables are written.
     */
    private final Hashtable tables = new Hashtable();

    public TableStore(String fileName, Storage storage)
    {
        this.fileName = fileName;
        this.storage = storage;
    }

    public void putTable(String tableName, Table table)
    {
        tables.put(tableName, table);
    }

    public Table getTable(String tableName)
    {
        return (Table) tables.get(tableName);
    }

    public boolean load()
    {
        if (storage.exists(fileName)) {
            byte[] value = storage.read(fileName);
            // Returns false when the file does not exist or parsing fails; a registered table that
            // is not in the file keeps its current rows.
            return parseBytes(KeyedScrambler.getInstance().decode(value, fileName));
        }
        return false;
    }

    private boolean parseBytes(byte[] value)
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
        boolean succ = true;
        try {
            readTables(in);
        }
        catch (IOException e) {
            // Tables read before the failure keep their new contents, so a false result can leave
            // the store partly reloaded.
            CheckBase.errorWithCause(LOG, "read", e);
            succ = false;
        }
        return succ;
    }

    private void readTables(DataInputStream in) throws IOException
    {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            readTable(in);
        }
    }

    private void readTable(DataInputStream in) throws IOException
    {
        String tableName = in.readUTF();
        Table table = getTable(tableName);
        if (table == null) {
            // unregistered table: read into a throwaway instance to skip its data
            table = new Table();
        }
        else {
            // Existing rows are dropped before reading so loaded rows replace them instead of
            // being appended.
            table.clearRows();
        }
        table.readFrom(in);
    }

    public boolean save()
    {
        byte[] buf = serialize();
        // The file name is passed to encode here and to decode in load, so a file must be loaded
        // under the same name it was saved with.
        byte[] value = KeyedScrambler.getInstance().encode(buf, fileName);
        return storage.write(fileName, value);
    }

    private byte[] serialize()
    {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        try {
            writeTables(new DataOutputStream(value));
        }
        catch (IOException e) {
            // Logs the failure and returns whatever bytes were buffered before it.
            CheckBase.errorWithCause(LOG, "write", e);
        }
        return value.toByteArray();
    }

    private void writeTables(DataOutputStream out) throws IOException
    {
        // The count written first tells readTables how many name-and-table blocks follow.
        out.writeInt(tables.size());
        for (Enumeration i = tables.keys(); i.hasMoreElements();) {
            String name = (String) i.nextElement();
            out.writeUTF(name);
            ((Table) tables.get(name)).writeTo(out);
        }
    }

    public void resetTables()
    {
        Table t;
        for (Enumeration i = tables.keys(); i.hasMoreElements();) {
            String name = (String) i.nextElement();
            t = (Table) tables.get(name);
            // Only rows are cleared; registrations and column maps stay, and the stored file is
            // unchanged until save.
            t.clearRows();
        }
    }

    @Override
    public String describe()
    {
        StringBuffer out = new StringBuffer();
        for (Enumeration i = tables.keys(); i.hasMoreElements();) {
            String name = (String) i.nextElement();
            out.append(name + ":\n" + ((Table) tables.get(name)).describe());
        }
        return out.toString();
    }
}
