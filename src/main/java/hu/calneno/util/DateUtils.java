/*
 * Formats millisecond times as compact or separated date-time strings and reshapes dotted date
 * strings. currentYear and the three formatters all set and read one shared static Calendar, so
 * each setTime must come directly before its get calls. That Calendar uses the default time zone,
 * while currentIsoTimestamp builds its own UTC formatter.
 */
package hu.calneno.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
   private static final LogTag LOG = CheckBase.createTag(DateUtils.class, 0x6EB5_93BB);

   public static int currentYear() {
      calendar.setTime(new Date(System.currentTimeMillis()));
      return calendar.get(Calendar.YEAR);
   }

   public static String formatDottedDate(String value) {
      String result;
      // Only an eight-character value is split 4-2-2, so "12345678" becomes "1234.56.78"; null and
      // any other length come back unchanged.
      if (value != null && value.length() == 8) {
         result = value.substring(0, 4) + "." + value.substring(4, 6) + "." + value.substring(6, 8);
      } else {
         result = value;
      }
      return result;
   }

   public static String stripDots(String value) {
      String result;
      // null maps to an empty string rather than to null, so callers can use the result directly.
      if (value == null) {
         result = "";
      } else {
         result = StringUtils.replaceAll(value, ".", "");
      }
      return result;
   }

   /**
    * Singleton calendar instance.
    */
   private static final Calendar calendar = Calendar.getInstance();

   /**
    * Disable instantiation.
    */
   private DateUtils() {
   }

   /**
    * Format time as YYYYMMDD.
    * 
    * @param time
    *           time
    * @return String
    */
   public static String formatCompactDate(long time) {
      calendar.setTime(new Date(time));
      // Calendar.MONTH counts from zero, hence the +1; the year is not padded.
      return String.valueOf(calendar.get(Calendar.YEAR))
            + padTwo(calendar.get(Calendar.MONTH) + 1)
            + padTwo(calendar.get(Calendar.DAY_OF_MONTH));
   }

   /**
    * Format time as YYYYMMDDhhmmss, optionally followed by a four-character
    * milliseconds field.
    * 
    * @param time
    *           time
    * @param includeMillis
    *           include milliseconds
    * @return String
    */
   public static String formatTimestamp(long time, boolean includeMillis) {
      // Every field below is read after this one setTime, so all parts come from the same instant.
      calendar.setTime(new Date(time));
      String year = String.valueOf(calendar.get(Calendar.YEAR));
      String month = padTwo(calendar.get(Calendar.MONTH) + 1);
      String day = padTwo(calendar.get(Calendar.DAY_OF_MONTH));
      String hour = padTwo(calendar.get(Calendar.HOUR_OF_DAY));
      String minute = padTwo(calendar.get(Calendar.MINUTE));
      String second = padTwo(calendar.get(Calendar.SECOND));
      // Adding 10000 and then dropping the first digit left-pads the 0 to 999 milliseconds to four
      // digits, so 7 gives "10007" and then "0007".
      String millis = String.valueOf(10000 + calendar.get(Calendar.MILLISECOND)).substring(1);
      if (millis.length() != 4) {
         millis = "0000";
      }
      String result = year + month + day + hour + minute + second;
      if (includeMillis) {
         result += millis;
      }
      return result;
   }

   /**
    * Format time with separators.
    * 
    * @param time
    *           time
    * @return String YYYY-MM-DD hh:nn:ss
    */
   public static String formatDateTime(long time) {
      calendar.setTime(new Date(time));
      return String.valueOf(calendar.get(Calendar.YEAR))
            + "-"
            + padTwo(calendar.get(Calendar.MONTH) + 1)
            + "-"
            + padTwo(calendar.get(Calendar.DAY_OF_MONTH))
            + " "
            + padTwo(calendar.get(Calendar.HOUR_OF_DAY))
            + ":"
            + padTwo(calendar.get(Calendar.MINUTE))
            + ":"
            + padTwo(calendar.get(Calendar.SECOND));
   }

   /**
    * Pad to two digits.
    * 
    * @param param
    *           integer
    * @return String with prepended '0' if needed
    */
   private static String padTwo(int param) {
      String result;
      // Only values below ten gain a leading zero: 5 gives "05" and 12 stays "12".
      if (param < 10) {
         result = "0" + Integer.toString(param);
      } else {
         result = Integer.toString(param);
      }
      return result;
   }

   public static String currentIsoTimestamp() {
      // The 'Z' is a quoted literal; it matches the output only because the next line sets the
      // time zone to UTC.
      SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      localDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      return localDateFormat.format(new Date());
   }

}
