package com.google.a;

import java.util.Arrays;

public final class a_2 {
	private final static char[] a;
	private final static int[] b;

	static {
		a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
		b = new int[256];
		Arrays.fill(b, -1);
		final int iS = a.length;
		for (int i = 0; i < iS; i++)
			b[a[i]] = i;
		b['='] = 0;
	}

	public static final byte[] a(final String msg) {
		final int encodedSize = msg != null ? msg.length() : 0;
		if (encodedSize == 0)
			return new byte[0];

		// characters outside the alphabet are skipped
		int padding = 0;
		for (int i = 0; i < encodedSize; ++i) {
			if (b[msg.charAt(i)] < 0) {
				padding++;
			}
		}

		if ((encodedSize - padding) % 4 != 0)
			return null;

		// trailing '=' characters do not produce output bytes
		int trailing = 0;
		for (int i = encodedSize; i > 1 && b[msg.charAt(--i)] <= 0;)
			if (msg.charAt(i) == '=')
				trailing++;

		final int wantedSize = ((encodedSize - padding) * 6 >> 3) - trailing;
		final byte[] buf = new byte[wantedSize];
		int i = 0;
		for (int p = 0; p < wantedSize;) {
			int value = 0;
			for (int j = 0; j < 4; ++j) {
				final int s = b[msg.charAt(i++)];
				if (s < 0)
					--j;
				else
					value |= s << 18 - j * 6;
			}

			if (p < wantedSize) {
				buf[p++] = (byte) (value >> 16);
				if (p < wantedSize) {
					buf[p++] = (byte) (value >> 8);
					if (p < wantedSize)
						buf[p++] = (byte) value;
				}
			}
		}

		return buf;
	}
}
