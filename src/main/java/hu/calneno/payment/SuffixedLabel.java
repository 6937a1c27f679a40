package hu.calneno.payment;

import hu.calneno.ui.ValueFormatter;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * Number model with adjustable formatting suffix.
 */
public final class SuffixedLabel extends ValueFormatter {

	private static final LogTag LOG = CheckBase.createTag(SuffixedLabel.class, -291166991);

	private String suffix;

	/**
	 * Establishes the label format.
	 * @param suffix the suffix to append to the number, separated by a space
	 */
	protected SuffixedLabel(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Sets an adjusted suffix.
	 * @param suffix the new suffix to be set
	 */
	protected void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Groups the digits and appends the suffix. 
	 */
	@Override
	public String format(String in) {
		// A single space separates number and suffix; a null suffix is appended as the text
		// "null".
		return localize(in) + " " + suffix;
	}

	/**
	 * Helper utility available also in other formatters.
	 * Groups the digits of the unformatted number.
	 * @return the grouped number
	 */
	public static String localize(String in) {
		// Static so other formatters can reuse the same digit grouping without an instance.
		return (StringUtils.groupDigits(in));	
	}

}
