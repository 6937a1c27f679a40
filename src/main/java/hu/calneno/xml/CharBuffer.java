/*
 * A fixed-capacity char array with a write position. append stores a char at the position and
 * advances it, and toString returns the chars before the position. The array never grows, and
 * setPosition can move the position back so the buffer is reused.
 */
package hu.calneno.xml;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * Fixed-size character buffer; access is not synchronized.
 */
public final class CharBuffer {
	private static final LogTag logTag = CheckBase.createTag(CharBuffer.class,
			2126351899);

	private final char[] buffer;

	private int position;

	public CharBuffer(int initialCapacity) {
		buffer = new char[initialCapacity];
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Reads any index below capacity, including indices at or beyond the current position.
	 */
	public char charAt(int index) {
		return buffer[index];
	}

	/**
	 * Appending once the position equals capacity throws ArrayIndexOutOfBoundsException.
	 */
	public void append(char c) {
		buffer[position] = c;
		position++;
	}

	public int capacity() {
		return buffer.length;
	}

	@Override
	public String toString() {
		return new String(buffer, 0, position);
	}
}
