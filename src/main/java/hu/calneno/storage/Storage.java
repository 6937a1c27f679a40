/*
 * Byte-array storage keyed by name, implemented here by FileStorage.
 */
package hu.calneno.storage;

public interface Storage {
	boolean exists(String key);

	byte[] read(String key);

	boolean write(String key, byte[] data);
}
