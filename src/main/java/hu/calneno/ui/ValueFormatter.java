package hu.calneno.ui;

import hu.calneno.util.AppLog;
import hu.calneno.util.LogTag;

/**
 * Identity by default; override format to change how an unfocused input shows its raw value.
 */
public class ValueFormatter {
	private static final LogTag LOG = AppLog.createTag(ValueFormatter.class, -247493924);

	public String format(String text) {
		return text;
	}
}
