/*
 * Contract for turning a list of items into one checksum string.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base;

import java.util.List;

public interface Checksum<T> {

    String computeChecksum(List<T> collection);
}
