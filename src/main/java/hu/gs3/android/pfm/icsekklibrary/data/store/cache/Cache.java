package hu.gs3.android.pfm.icsekklibrary.data.store.cache;

/**
 * Interface which defines cache behavior.
 *
 * @param <K> The class type of the cache key.
 * @param <V> The class type of the cache data.
 */
public interface Cache<K, V> {

  V get(final K key);

  V put(final K key, final V value);

  V remove(final K key);

  boolean isCached(final K key);

  void clear();

  /**
   * In LruCache both sizes are counted in bytes, taken from each value's serialized size.
   */
  int getMaxMemorySize();

  int getMemorySize();
}
