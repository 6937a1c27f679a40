package hu.gs3.android.pfm.icsekklibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.YearMonth;

/**
 * This class includes helper methods to date formatting.
 */
public class DateFormatter {

    /**
     * The trailing dot is part of the output, e.g. "yyyy.MM.dd." ends with a dot.
     */
    public static final String DATE_FORMAT = "yyyy.MM.dd.";
    public static final String DATE_API_FORMAT = "yyyy-MM-dd";
    public static final String PARSE_DATE_API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String YEAR_MONTH_NAME_FORMAT = "yyyy. MMMM";
    public static final String SHORT_MONTH_NAME_FORMAT = "MMM";

    /**
     * One formatter is shared by every method. Each method sets its own pattern and time zone
     * before use, so settings from an earlier call never carry over.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

    /**
     * Formats {@link Date} to the {@link #DATE_FORMAT} format.
     */
    public static synchronized String format(Date date) {
        simpleDateFormat.applyPattern(DATE_FORMAT);
        // Uses the device zone, so the printed day is the local calendar day.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        return simpleDateFormat.format(date);
    }

    /**
     * Formats a timestamp to the {@link #DATE_API_FORMAT} format.
     */
    public static synchronized String apiDateFormat(long timestamp) {
        simpleDateFormat.applyPattern(DATE_API_FORMAT);
        // Uses UTC regardless of the device zone, so timestamp 0 always gives "1970-01-01".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Parses a date from the given {@code dateString}.
     * @throws java.text.ParseException
     */
    public static synchronized Date parseDate(String dateString) throws ParseException {
        // The text is read as UTC and must include milliseconds. Text after the milliseconds, such
        // as a trailing "Z", is ignored.
        simpleDateFormat.applyPattern(PARSE_DATE_API_FORMAT);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return simpleDateFormat.parse(dateString);
    }

    /**
     * Formats {@link YearMonth} objects to the {@link #YEAR_MONTH_NAME_FORMAT} format.
     */
    public static String yearMonthNameFormat(YearMonth yearMonth) {
        // Month names follow the device locale.
        return yearMonth.toString(YEAR_MONTH_NAME_FORMAT, Locale.getDefault());
    }

    /**
     * Formats {@link YearMonth} objects to the {@link #SHORT_MONTH_NAME_FORMAT} format.
     */
    public static String shortMonthFormat(YearMonth yearMonth) {
        return yearMonth.toString(SHORT_MONTH_NAME_FORMAT, Locale.getDefault());
    }

}
