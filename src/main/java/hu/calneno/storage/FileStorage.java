/*
 * Stores byte arrays under string keys as the application's private files, one file per key, using
 * the Context given to setContext. setContext has to be called before any other method, because
 * every method reads through that Context. read returns null when the file is missing, and write
 * reports success as a boolean, so callers see no exceptions.
 */
package hu.calneno.storage;

import android.content.Context;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.NetworkIo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStorage implements Storage {
	private final static LogTag logTag = CheckBase.createTag(FileStorage.class,
			-775185422);

	private final static FileStorage instance = new FileStorage();

	private Context context;

	public final static FileStorage getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public boolean exists(String key) {
		boolean result = false;
		// The lookup is a linear scan over all private file names, and the match is exact and
		// case-sensitive.
		String[] files = context.fileList();
		for (int i = 0; i < files.length; i++) {
			if (key.equals(files[i])) {

				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public byte[] read(String key) {
		FileInputStream fis;
		try {
			fis = context.openFileInput(key);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing key gives null rather than an empty array.
			return null;
		}
		byte[] contents = NetworkIo.readAll(fis);
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contents;
	}

	@Override
	public boolean write(String key, byte[] data) {
		boolean result = false;
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any existing file under this key instead of appending to it.
			fos = context.openFileOutput(key, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return result;
		}
		try {
			fos.write(data);
			fos.close();
			// true is set only after both the write and the close succeed, so a failed flush also
			// returns false.
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fos.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
		}
		return result;
	}
}
