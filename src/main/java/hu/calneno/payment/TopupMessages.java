/*
 * Checks a mobile top-up amount typed as text against limits stored on a transaction row. It
 * returns a localized error message, or null when the amount passes or the caller is not a
 * merchant. buildMessage tests, in order, an empty entry, a leading zero, an amount under 1.00,
 * under value_min, over value_max, not a multiple of value_div, and an expired date. Each failure
 * fills a template with an amount shown in hundredths and the provider name. Small helpers tell
 * whether an XML response or a row is an MTOP transaction and read the provider name from a
 * response.
 */
package hu.calneno.payment;

import hu.calneno.store.Row;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

/**
 * Messages about ranges for mobile top up.
 */
public final class TopupMessages
{
    
    private static final LogTag logger = CheckBase.createTag(
        TopupMessages.class, 0xBF9149BA);
    
    private TopupMessages()
    {
    }
    
    /**
     * Amounts are compared in hundredths. The row's casts expect value_min and value_div as
     * Integer, value_max as Long and expiration_date as String.
     */
    public static String buildMessage(String amountText, boolean merchant,
        Row tran, String providerName, int providerCommand)
    {
        String errorText = null;
        if (merchant) {
            final boolean nullValue = ((Boolean)tran.getValueOrDefault(
                "null_value", Boolean.FALSE)).booleanValue();
            int valueMin = ((Integer)tran.getValue("value_min")).intValue();
            // A minimum below 100 is raised to 100 for provider command 27 or when null_value is
            // set. Otherwise it drops to 0, leaving only the under-100 check as a floor.
            if (valueMin < 100) {
                if (27 == providerCommand)
                    valueMin = 100;
                else if (nullValue)
                    valueMin = 100;
                else
                    valueMin = 0;
            }
            final int valueDiv = ((Integer)tran.getValue("value_div"))
                    .intValue();
            // For an empty entry the message quotes value_div as the minimum when it is above 100,
            // else value_min.
            if (amountText.length() < 1) {
                if (valueDiv <= 100)
                    // no proper value_div field, must use value_min
                    valueMin = valueMin;
                else
                    valueMin = valueDiv;
                // With null_value set, the message quotes formatAmount(1), which renders as "1".
                // Otherwise it quotes the minimum, e.g. 500 becomes "5.00".
                if (nullValue)
                    errorText = formatTemplate(157,
                        formatAmount(1), providerName);
                else
                    errorText = formatTemplate(179,
                        formatAmount(valueMin), providerName);
            }
            else if (amountText.length() > 1 && amountText.charAt(0) == '0') {
                // Text such as "05" gets the same messages as a too-small amount without being
                // parsed. A lone "0" falls through to parsing.
                errorText = nullValue ? formatTemplate(
                    157, formatAmount(1),
                    providerName) : formatTemplate(
                    179, formatAmount(valueMin),
                    providerName);
            }
            else {
                // Unparseable text leaves {0, 0}, so the amount is 0 and the under-100 branch
                // reports it.
                long[] fixedPoint = {0,0};
                try {
                     fixedPoint = StringUtils.parseFixedPoint(amountText);
                }
                catch (NumberFormatException e) {
                    // OK, use 0
                }
                long amount = fixedPoint[0];
                long places = fixedPoint[1];
                // Scales to hundredths from the count of decimal places. With 0 places, 12 becomes
                // 1200. With 1 place, 125 becomes 1250. With 2 places the value is left as is.
                if (places == 0)
                    amount *= 100;
                else if (places == 1)
                    amount *= 10;
                if (amount < 100) {
                    if (valueDiv <= 100)
                        // no proper value_div field, must use value_min
                        valueMin = valueMin;
                    else
                        valueMin = valueDiv;
                    if (nullValue)
                        errorText = formatTemplate(
                            157, formatAmount(1),
                            providerName);
                    else
                        errorText = formatTemplate(
                            179,
                            formatAmount(valueMin), providerName);
                }
                else if (valueMin > amount) {
                    if (amount == 0 && valueDiv > 100)
                        valueMin = valueDiv;
                    if (nullValue)
                        errorText = formatTemplate(
                            157, formatAmount(1),
                            providerName);
                    else
                        errorText = formatTemplate(
                            179,
                            formatAmount(valueMin), providerName);
                }
                else {
                    long valueMax = ((Long)tran
                            .getValue("value_max")).longValue();
                    // A value_max or value_div of 0 or less disables its check. Example: value_div
                    // 500 and amount 1250 leave 1250 % 500 = 250, so the step message quotes
                    // "5.00".
                    if (valueMax > 0 && valueMax < amount)
                        errorText = formatTemplate(
                            158, formatAmount(valueMax),
                            providerName);
                    else if (valueDiv > 0 && amount % valueDiv != 0)
                        errorText = formatTemplate(
                            159, formatAmount(valueDiv),
                            providerName);
                    else {
                        String date = (String)tran.getValue("expiration_date");
                        // Only an eight-character date is checked. It is compared as a string with
                        // today's compact date, so a date earlier than today counts as expired and
                        // today itself still passes.
                        if (date.length() == 8) {
                            final String currentDate = DateUtils.formatCompactDate(Clock
                                    .currentTimeMillis());
                            final boolean expired = 0 > date
                                    .compareTo(currentDate);
                            if (expired)
                                errorText = Strings
                                        .getString(156);
                        }
                    }
                }
            }
        }
        return errorText;
    }
    
    /**
     * Inserts a point before the last two digits: 1250 gives "12.50" and 100 gives "1.00". Values
     * below 100 get no point, so 5 stays "5".
     */
    private static String formatAmount(long value)
    {
        StringBuffer valueText = new StringBuffer(Long.toString(value));
        if (valueText.length() > 2)
            valueText.insert(valueText.length() - 2, ".");
        return valueText.toString();
    }
    
    /**
     * Replaces ${Value} with the amount text and then ${Currency} with the provider name in the
     * localized template.
     */
    private static String formatTemplate(int templateId, String amez,
        String providerName)
    {
        return StringUtils.replaceAll(StringUtils.replaceAll(
            Strings.getString(templateId),
            "${Value}", amez),
            "${Currency}", providerName);
    }
    
    public static boolean isMtopTranType(XmlNode responseNode)
    {
        // True only when the TranType value equals "MTOP", because the other side is a non-null
        // literal.
        return StringUtils.equalsOrBothNull(XmlDocumentParser
                .getString(responseNode,
                    "TranType"),
            "MTOP");
    }
    
    public static boolean isMtopTran(Row tran)
    {
        return StringUtils.equalsOrBothNull((String)tran
                .getValue("trantype"), "MTOP");
    }
    
    public static String getTopupProvName(XmlNode responseNode,
        String defaultName)
    {
        String result = XmlDocumentParser.getString(responseNode,
            "TopupProvName");
        // A blank or missing TopupProvName falls back to defaultName.
        if (StringUtils.isBlank(result))
            result = defaultName;
        return result;
    }
    
}
