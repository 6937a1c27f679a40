/*
 * Holds the app's tables in a fixed order and saves or restores all of them as one byte block in
 * the database slot of FileStore. The block starts with the table count, followed by each table's
 * serialized form in registration order. Reading checks the count and then each table's name, so
 * the constructor order must match the order used when the data was saved. When no stored block
 * exists, load lets every table add its starting rows, saves them, and then reads the result back.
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
import java.util.Vector;

/**
 * Persistent data container consisting of structured [Table] objects.
 * It encapsulates the storage / serialization of app data
 * (via the static FileStore).
 */
public class Database implements Persistable {

	private static final LogTag LOG = CheckBase.createTag(Database.class, 1104058064);
    private static final Database INSTANCE = new Database();

    public static Database getInstance() {
       return INSTANCE;
    }

	private Thread thread;
	private final Vector tables = new Vector();

	/**
	 * Cards comes before Templates; swapping them would make earlier saved data fail the name
	 * check in Table.readFrom.
	 */
	private Database() {
		addTable(CardTable.getInstance());
		addTable(TemplateTable.getInstance());
	}

	protected void addTable(Table table) {
		tables.addElement(table);
	}

	public void clearAllRows() {
		Enumeration rowsEnum = tables.elements();
		while (rowsEnum.hasMoreElements()) {
			Table table = (Table) rowsEnum.nextElement();
			table.clearRows();
		}
	}

	public void load() {
		if (FileStore.getInstance().exists(FileStore.DATABASE_SLOT)) {
			byte[] data = FileStore.getInstance().read(FileStore.DATABASE_SLOT);

            // FileStore.read returns null when the file cannot be opened.
            if (data == null) {
               CheckBase.error(LOG, "Record store is empty");
            } else {
               DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				try {
					// A failure partway through is only logged, so tables read before the error
					// keep their new rows and the failing table may be only partly filled.
					readFrom(in);
				} catch (IOException ex) {
					CheckBase.errorWithCause(LOG, "Unable to load record store", ex);
				}
			}
		} else {
			// Fresh start: each table may add starting rows before the first save.
			Enumeration tablesEnum = tables.elements();
			while (tablesEnum.hasMoreElements()) {
				Table table = (Table) tablesEnum.nextElement();
				table.init();
			}

			// The recursive call takes the first branch because the file now exists, so the tables
			// end up holding exactly what was written. If the save fails, nothing is read again
			// and the error is logged.
			if (save() && FileStore.getInstance().exists(FileStore.DATABASE_SLOT)) {
				load();
			} else {
				CheckBase.error(LOG, "Unable to initialize RMSDB!!!");
			}
		}
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(tables.size());

		Enumeration tablesEnum = tables.elements();
		while (tablesEnum.hasMoreElements()) {
			Table table = (Table) tablesEnum.nextElement();
			table.writeTo(out);
		}
	}

	@Override
	public void readFrom(DataInputStream in) throws IOException {
        int tableCount = in.readInt();

        // A block with a different table count is rejected before any table is changed.
        if (tableCount != tables.size()) {
            throw new IOException();
        }

		Enumeration tablesEnum = tables.elements();
		while (tablesEnum.hasMoreElements()) {
			Table table = (Table) tablesEnum.nextElement();
			table.readFrom(in);
		}
	}

	public boolean save() {
		boolean success = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);
	    
		try {
			// The whole block is built in memory first, so the file is written in one call only
			// after serialization has succeeded.
			writeTo(dos);
		} catch (IOException ex) {
			CheckBase.errorWithCause(LOG, "Unable to serialize data", ex);
			return success;
		}
	    
	    byte[] dataArray = baos.toByteArray();

	    return FileStore.getInstance().write(FileStore.DATABASE_SLOT, dataArray);
	}

}
