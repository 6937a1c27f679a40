package com.google.a;

import java.util.Vector;

public final class f {
	private f() {
	}

	public static String[] a(final String value, final String separator,
			final boolean removeEmpty) {
		if (value == null)
			return null;
		if (value.length() == 0)
			return new String[0];

		final Vector list = new Vector();
		int scanStart = 0;

		for (;;) {
			String token = null;

			final boolean emptySource = value == null
					|| value.trim().length() == 0;
			if (!emptySource && scanStart < value.length()) {
				int pos = value.indexOf(separator, scanStart);
				if (pos < 0)
					pos = value.length();
				final boolean doublePos = pos == scanStart;
				token = doublePos ? "" : value.substring(scanStart, pos);
			}

			final String match = token;
			if (match == null)
				break;

			scanStart += match.length() + separator.length();
			final String trimmed = match.trim();
			if (!removeEmpty || trimmed.length() > 0)
				list.addElement(trimmed);
		}

		final String[] result = new String[list.size()];
		list.copyInto(result);
		return result;
	}
}
