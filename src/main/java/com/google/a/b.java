package com.google.a;

import java.io.UnsupportedEncodingException;

public final class b {
	private byte[] a;
	private int b;

	public b(final byte[] a) {
		this.a = a;
	}

	public final int a() {
		return b;
	}

	public final String a(final int offset, final int length) {
		try {
			return new String(a, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(a, offset, length);
		}
	}

	public final boolean a(final int length) {
		b += length;
		return b < a.length;
	}

	// moves the position forward to the next occurrence of the pattern
	public final boolean a(final byte[] pattern) {
		while (b < a.length) {
			boolean found = true;
			for (int i = 0; i < pattern.length; ++i) {
				if (b + i >= a.length
						|| pattern[i] != a[b + i]) {
					found = false;
					break;
				}
			}
			if (found)
				break;
			++b;
		}
		return b < a.length;
	}

	@Override
	public final String toString() {
		return new String(a, b, a.length - b);
	}
}
