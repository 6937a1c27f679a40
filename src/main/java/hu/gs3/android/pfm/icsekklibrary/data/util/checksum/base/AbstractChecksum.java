/*
 * Turns an ordered list into a short hex CRC32 string. Each subclass appends its item's fields to
 * one shared buffer, the salt goes on last, and the CRC32 of the buffer's bytes is returned in
 * hex.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base;

import java.util.List;
import java.util.zip.CRC32;

public abstract class AbstractChecksum<T> implements Checksum<T> {

    private final String salt;

    public AbstractChecksum(String salt) {
        this.salt = salt;
    }

    @Override
    public String computeChecksum(List<T> collection) {
        StringBuilder sb = mergeForChecksum(collection);

        CRC32 crc = new CRC32();
        crc.update(sb.toString().getBytes());
        // toHexString drops leading zeros, so the result is 1 to 8 characters long; for example, a
        // CRC value of 0xABC gives "abc".
        return Long.toHexString(crc.getValue());
    }

    private StringBuilder mergeForChecksum(List<T> collection) {
        StringBuilder sb = new StringBuilder();

        for (T item : collection) {
            appendValuesForChecksum(item, sb);
        }
        // The salt always comes last, so an empty list gives the checksum of the salt alone.
        sb.append(salt);
        return sb;
    }

    protected abstract void appendValuesForChecksum(T item, StringBuilder sb);
}
