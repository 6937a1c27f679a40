package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.text.Html;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyFormatter {

    /**
     * The format and symbols are shared static instances, so every call resets the grouping
     * separator before formatting.
     */
    private static final Locale locale = new Locale("hu", "HU");
    private static final DecimalFormat decimalformat = new DecimalFormat("###,###");
    private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

    /**
     * Formats a value to Hungarian currency value.
     *
     * @param value    - the value to format (long)
     * @param currency - the string value of the currency
     * @return -  the formatted string
     */
    public static String format(long value, String currency) {
        return formatter(value, currency, false);
    }

    /**
     * Formats a value to Hungarian currency value. The method uses {@link Html} class to format the output.
     *
     * @param value    - the value to format (long)
     * @param currency - the string value of the currency
     * @param bold     - formats the output to bold
     * @return -  the formatted string
     */
    public static Spanned format(long value, String currency, boolean bold) {
        return Html.fromHtml(formatter(value, currency, bold));
    }

    private static String formatter(long value, String currency, boolean bold) {
        // The space grouping separator also separates amount and currency. Example: 1234567 with
        // "Ft" gives "1 234 567 Ft", and the bold form gives "<b>1 234 567</b> Ft".
        symbols.setGroupingSeparator(' ');
        decimalformat.setDecimalFormatSymbols(symbols);
        StringBuilder sb = new StringBuilder();
        if (bold) sb.append("<b>");
        sb.append(decimalformat.format(value));
        if (bold) sb.append("</b>");
        return sb.append(symbols.getGroupingSeparator()).append(currency).toString();
    }
}
