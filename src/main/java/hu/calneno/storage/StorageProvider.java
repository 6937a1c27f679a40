/*
 * A singleton that hands out the application's Storage, so callers depend only on the Storage
 * interface.
 */
package hu.calneno.storage;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class StorageProvider {
	private final static LogTag logTag = CheckBase.createTag(StorageProvider.class,
			1242556521);

	private final static StorageProvider instance = new StorageProvider();
	
	public final static StorageProvider getInstance() {
		return instance;
	}
	
	private StorageProvider() {
		
	}
	
	/**
	 * Always returns the same FileStorage singleton.
	 */
	public Storage getStorage() {
		return FileStorage.getInstance();
	}
	
}
