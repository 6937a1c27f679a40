/*
 * Holds one lazily created, process-wide LRU cache of string keys to string values, exposed
 * through its Cache interface. The name constants are labels that callers can use with it.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store;

import hu.gs3.android.pfm.icsekklibrary.data.store.cache.Cache;
import hu.gs3.android.pfm.icsekklibrary.data.store.cache.LruCache;

public class CacheStore {

    public static final String PARTNER_CACHE = "partner";
    public static final String CATEGORY_CACHE = "category";
    public static final String TAG_CACHE = "tag";

    private static CacheStore instance;

    private final LruCache<String, String> cache = new LruCache<String, String>();

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate
     * caches.
     */
    public static synchronized CacheStore getInstance(){
        if (instance == null){
            instance = new CacheStore();
        }
        return instance;
    }

    private CacheStore(){}

    public Cache<String, String> getCache(){
        return cache;
    }

}
