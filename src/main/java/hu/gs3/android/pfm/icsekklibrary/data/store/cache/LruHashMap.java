package hu.gs3.android.pfm.icsekklibrary.data.store.cache;

import java.util.LinkedHashMap;

/**
 * Access-ordered map: iteration starts at the least recently used entry, which LruCache evicts
 * first.
 *
 * @param <K> The class type of the key.
 * @param <V> The class type of the value.
 */
public class LruHashMap<K, V> extends LinkedHashMap<K, V> {

  public LruHashMap(final int initialCapacity) {
    super(initialCapacity, 0.75f, true);
  }
}
