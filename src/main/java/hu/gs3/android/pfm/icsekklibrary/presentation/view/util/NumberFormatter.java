/*
 * Formats a float as a percentage, rounded to at most two decimals with trailing zeros dropped: 3f
 * gives "3%".
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import java.text.DecimalFormat;

public class NumberFormatter {
    private final static DecimalFormat  format = new DecimalFormat();

    public static String percentageFormat(float value) {
        format.applyPattern("#.##");
        return format.format(value) + "%";
    }
}
