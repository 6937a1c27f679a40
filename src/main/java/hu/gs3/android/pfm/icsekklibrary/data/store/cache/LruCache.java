package hu.gs3.android.pfm.icsekklibrary.data.store.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which implements a simple Least Recently Used cache.
 *
 * @param <K> The class type of the cache key.
 * @param <V> The class type of the cache entity.
 */
public class LruCache<K, V> implements Cache<K, V> {

  private static final Logger logger = LoggerFactory.getLogger(LruCache.class);

  /**
   * Passed to trimToSize as the limit. Any non-negative memorySize is above -1, so every entry
   * gets evicted.
   */
  private static final int REMOVE_ALL = -1;
  private static final int DEFAULT_CAPACITY = 10;
  private final Map<K, V> map;
  /**
   * Max memory size in byte.
   */
  private final int maxMemorySize;
  /**
   * Current memory size in byte.
   */
  private int memorySize;

  /**
   * It constructs a {@link LruCache} instance with {@code DEFAULT_CAPACITY = 10} MB.
   */
  public LruCache() {
    this(DEFAULT_CAPACITY);
  }

  /**
   * It constructs a {@link LruCache} instance with {@code capacity} <b>megabyte</b> of memory.
   *
   * @param capacity The max capacity size in megabyte.
   *
   * @throws IllegalArgumentException if {@code capacity} <= 0.
   */
  public LruCache(final int capacity) {
    if (capacity <= 0) {
      throw new IllegalArgumentException("capacity <= 0");
    }
    this.map = new LruHashMap<K, V>(capacity);
    // Megabytes to bytes, e.g. a capacity of 10 gives 10 * 1024 * 1024 = 10485760 bytes.
    this.maxMemorySize = capacity * 1024 * 1024;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final V get(final K key) {
    synchronized (this) {
      return map.get(key);
    }
  }

  @Override
  public final V put(final K key, final V value) {
    V previous;
    synchronized (this) {
      previous = map.put(key, value);
      // The new value's size is added and a replaced value's size subtracted. Replacing a 300-byte
      // value with a 500-byte one raises memorySize by 200.
      memorySize += getValueSize(value); // increase memory usage
      if (previous != null) {
        memorySize -= getValueSize(previous); // decrease memory usage
      }
      // Trimming under the same lock keeps memorySize in step with the map. The entry just added
      // is evicted too if it alone exceeds the limit.
      trimToSize(maxMemorySize);
    }
    // Logging runs outside the lock, and toString takes it again. The logged sizes may already
    // include another thread's change.
    cacheStatus();
    return previous;
  }

  @Override
  public final V remove(final K key) {
    V previous;
    synchronized (this) {
      previous = map.remove(key);
      if (previous != null) {
        memorySize -= getValueSize(previous);
      }
    }
    cacheStatus();
    return previous;
  }

  @Override
  public boolean isCached(final K key) {
    synchronized (this) {
      return map.containsKey(key);
    }
  }

  @Override
  public final synchronized void clear() {
    trimToSize(REMOVE_ALL);
    cacheStatus();
  }

  @Override
  public final synchronized int getMaxMemorySize() {
    return maxMemorySize;
  }

  @Override
  public final synchronized int getMemorySize() {
    return memorySize;
  }

  /**
   * Implements a synchronous snapshot of the cache data.
   *
   * @return A snapshot in LinkedHashMap of the cache data.
   */
  public final synchronized Map<K, V> snapshot() {
    // Copied under the lock so callers can iterate without holding it. Later cache changes do not
    // show in the copy.
    return new LinkedHashMap<K, V>(map);
  }

  /**
   * It returns the current class name.
   *
   * @return The class name used in error messages.
   */
  protected String getClassName() {
    return LruCache.class.getName();
  }

  /**
   * It returns a value's memory size in byte. By default it returns serialized object size in byte.
   *
   * @param value The cached value.
   *
   * @return An object's memory size in byte.
   */
  protected int getValueSize(V value) {
    // Overrides must return the same size for a value every time. The size added on put is
    // subtracted again on replace, remove and eviction, so a changing size makes memorySize drift
    // and trimToSize throw.
    return sizeOf(value);
  }

  @SuppressWarnings("unchecked")
  private void trimToSize(int maxSize) {
    Map.Entry<K, V> eldestEntry;
    // If you evict everything out you should reach 0 exactly
    while (memorySize > maxSize && !map.isEmpty()) {
      // A negative total means more was subtracted on removal than was added on insertion.
      if (memorySize < 0 || (map.isEmpty() && memorySize != 0)) {
        throw new IllegalStateException(getClassName() + ".getValueSize() is reporting inconsistent results");
      }
      // Evicts in the backing map's iteration order, starting from its first entry.
      eldestEntry = map.entrySet().iterator().next();
      map.remove(eldestEntry.getKey());
      memorySize -= getValueSize((V)eldestEntry.getValue());
    }
  }

  private void cacheStatus() {
    logger.debug("Cache status: {}", this.toString());
  }

  @Override
  public final synchronized String toString() {
    return "maxMemory=" + maxMemorySize + ",memorySize=" + memorySize;
  }

  /**
   * Size is the length of the value's Java-serialized form. A value that cannot be written (any
   * IOException, including NotSerializableException) is logged and counted as 1 byte.
   */
  private final int sizeOf(final Object object) {
    if (object == null) {
      return -1;
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream os = new ObjectOutputStream(out);
      os.writeObject(object);
      os.flush();
      os.close();
      return out.toByteArray().length;
    } catch (IOException e) {
      logger.warn("Cache sizeOf warning!", e);
      return 1;
    }
  }
}
