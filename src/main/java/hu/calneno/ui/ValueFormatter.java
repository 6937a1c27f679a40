/*
 * Default formatter that returns text unchanged; subclasses override format to change an unfocused
 * field's display.
 */
package hu.calneno.ui;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public class ValueFormatter {
	private static final LogTag LOG = CheckBase.createTag(ValueFormatter.class, -247493924);

	public String format(String text) {
		return text;
	}
}
