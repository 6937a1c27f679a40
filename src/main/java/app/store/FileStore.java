package app.store;

import android.content.Context;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.NetworkIo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStore {
	
    protected static final String SUFFIX = "_DigiCsekk_36";
    /**
     * Slots index FILE_NAMES: 0 is DB_FILE and 1 is RMS_FILE, so the order of FILE_NAMES must
     * match these values.
     */
    protected static final int SETTINGS_SLOT = 0;
	protected static final int DATABASE_SLOT = SETTINGS_SLOT + 1;
	
	private static final String APP_NAME = "DigiCsekk";
	private static final String VERSION = "36";
    private static final String DB_FILE = "DB" + SUFFIX;
    private static final String RMS_FILE = APP_NAME + "_RMSDB_" + VERSION;
	
	private static final LogTag LOG = CheckBase.createTag(FileStore.class, -1014330895);
	private static final String[] FILE_NAMES = { DB_FILE, RMS_FILE };

	private static final FileStore INSTANCE = new FileStore();

	/**
	 * Must be set through setContext before any file method is called, because each of them
	 * dereferences it.
	 */
	private Context context;
	
	private FileStore() {}

	public static FileStore getInstance()  {
		return INSTANCE;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Deletes only files named in FILE_NAMES. Other files in the app's private directory stay.
	 */
	public void deleteAppFiles() {
		String[] files = context.fileList();
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			if (isAppFile(fileName)) {
				context.deleteFile(fileName);
			}
		}
	}
	
	private boolean isAppFile(String input) {
		boolean isAppName = false;
		for (int i = 0; i < FILE_NAMES.length; i++) {
			if (input.equals(FILE_NAMES[i])) {
				isAppName = true;
				break;
			}
		}
		return isAppName;
	}
	
	/**
	 * Compares exact names from context.fileList(). A slot outside 0..1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean exists(int slot) {
        boolean exists = false;
        String fileName = FILE_NAMES[slot];

		String[] names = context.fileList();
		for (int i = 0; i < names.length; i++) {
			if (fileName.equals(names[i])) {
				exists = true;
				break;
			}
		}
        
        return exists;
    }

    /**
     * Reads the whole content of the file that belongs to the given slot.
     * @param slot The slot of the file
     * @return The content of the file, or null if it cannot be opened
     */
    public byte[] read(int slot) {   	
    	String fileName = FILE_NAMES[slot];
    	FileInputStream in;
		try {
			in = context.openFileInput(fileName);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		} 
		// The stream is closed after readAll. A failure to close is only printed, and the data is
		// still returned.
		byte[] data = NetworkIo.readAll(in);
		
        try {
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}   	

		return data;
	}

	/**
	 * Writes data into the file that belongs to the given slot, replacing
	 * its former content.
	 * @param slot The slot of the file
	 * @param data The data to write
	 * @return true if the data was written
	 */
	public boolean write(int slot, byte[] data) {
		boolean success = false;
		String fileName = FILE_NAMES[slot];
		
		FileOutputStream out;
		try {
			// MODE_PRIVATE replaces any existing content of the file.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return success;
		}
		
		try {
			out.write(data);
			out.close();
			success = true;
		} catch (IOException ex) {
			ex.printStackTrace();
			try {
				out.close();
			} catch (IOException closeEx) {
				closeEx.printStackTrace();
			}
		}
		return success;
	}

}
