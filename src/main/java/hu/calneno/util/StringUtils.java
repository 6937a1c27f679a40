/*
 * String helpers for splitting, replacing, XML entity decoding, number formatting and parsing,
 * text wrapping, and UTF-8 and hexadecimal conversion. Wrapping chains several of them: wrapLines
 * measures each line with the given FontStyle, wrapWords splits a too-wide line into words and
 * packs them greedily, and addFitted cuts any still too-wide piece by characters at the length
 * fittingLength finds.
 */
package hu.calneno.util;

import hu.calneno.ui.FontStyle;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class StringUtils
{

    private static final String DOT = ".";
    private static final LogTag tag = CheckBase.createTag(StringUtils.class, 1103586576);

    private StringUtils()
    {
    }

    /**
     * True for null, empty or whitespace-only strings.
     */
    public static boolean isBlank(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    public static boolean equalsOrBothNull(String s, String s1)
    {
        boolean flag;
        if (s == null && s1 == null)
            flag = true;
        else
        if (s == null || s1 == null)
            flag = false;
        else
            flag = s.equals(s1);
        return flag;
    }

    /**
     * Null gives null and an empty string an empty array; with flag set, tokens are trimmed and
     * empty ones dropped. split("a,,b", ",", false) gives "a", "", "b"; a trailing separator adds
     * no empty token, and a string of only blanks gives an empty array because nextToken treats
     * blank input as finished.
     */
    public static String[] split(String s, String s1, boolean flag)
    {
        String as[];
        if (s == null)
        {
            as = null;
        } else
        if (s.length() == 0)
        {
            as = new String[0];
        } else
        {
            int i = 0;
            Vector vector = new Vector();
            do
            {
                String s2 = nextToken(s, s1, i);
                if (s2 == null)
                {
                    break;
                }
                // Skips the token and the separator after it; an empty token still advances by the
                // separator length.
                i += s2.length() + s1.length();
                if (flag)
                {
                    String s3 = s2.trim();
                    if (s3.length() > 0)
                    {
                        vector.addElement(s3);
                    }
                } else
                {
                    vector.addElement(s2);
                }
            } while (true);
            as = new String[vector.size()];
            vector.copyInto(as);
        }
        return as;
    }

    /**
     * Text from i up to the next separator, empty when a separator sits at i, the rest when none
     * is left, or null once i reaches the end.
     */
    private static String nextToken(String s, String s1, int i)
    {
        String s5;
        if (isBlank(s) || i >= s.length())
        {
            s5 = null;
        } else
        {
            int j = s.indexOf(s1, i);
            String s4;
            if (j < 0)
            {
                s4 = s.substring(i, s.length());
            } else
            if (j == i)
            {
                s4 = "";
            } else
            {
                String s3 = s.substring(i, j);
                s4 = s3;
            }
            s5 = s4;
        }
        return s5;
    }

    /**
     * Scans left to right, rebuilding the whole string at each match; replaceAll("a-b-c", "-",
     * "+") gives "a+b+c".
     */
    public static String replaceAll(String s, String s1, String s2)
    {
        int j = 0;
        do
        {
            int i = s.indexOf(s1, j);
            if (i < 0)
            {
                return s;
            }
            s = (new StringBuilder()).append(s.substring(0, i)).append(s2).append(s.substring(i + s1.length(), s.length())).toString();
            // continue after the inserted text so it is not replaced again
            j = i + s2.length();
        } while (true);
    }

    public static String unescapeXml(String s)
    {
        String s1;
        // Null or blank input is returned as is.
        if (!isBlank(s))
        {
            // "&amp;" is decoded last so that "&amp;lt;" becomes "&lt;" rather than "<".
            String s4 = replaceAll(replaceAll(replaceAll(replaceAll(replaceAll(s, "&quot;", "\""), "&apos;", "'"), "&gt;", ">"), "&lt;", "<"), "&amp;", "&");
            s1 = s4;
        } else
        {
            s1 = s;
        }
        return s1;
    }

    /**
     * Any exception, including a null or non-numeric string, yields the default.
     */
    public static int parseIntOrDefault(String s, int i)
    {
        int k;
        try
        {
            k = Integer.parseInt(s);
        }
        catch (Exception exception)
        {
            k = i;
        }
        return k;
    }

    /**
     * Groups the integer part in threes with spaces and keeps everything from the first dot on:
     * "1234567.50" becomes "1 234 567.50". A missing fraction or ".00" becomes ".-", so "1234"
     * gives "1 234.-". A dot at position 0 is not split off.
     */
    public static String groupDigits(String s)
    {
        String s1 = "";
        int k = s.indexOf('.');
        if (k > 0)
        {
            s1 = s.substring(k, s.length());
            s = s.substring(0, k);
        }
        StringBuffer stringbuffer = new StringBuffer();
        int j = s.length();
        if (j > 3)
        {
            stringbuffer.setLength(0);
            // The last digit goes in first and j1 counts digits since the last space, so a space
            // precedes every third digit from the right but never the first digit.
            stringbuffer.append(s.charAt(j - 1));
            j -= 2;
            int j1 = 1;
            for (; j >= 0; j--)
            {
                stringbuffer.insert(0, s.charAt(j));
                j1++;
                // a space before every group of three digits
                if (j > 0 && j1 % 3 == 0)
                {
                    stringbuffer.insert(0, ' ');
                    j1 = 0;
                }
            }

            s = stringbuffer.toString();
        }
        if (s1.length() == 0 || s1.equals(".00"))
        {
            s1 = ".-";
        }
        return (new StringBuilder()).append(s).append(s1).toString();
    }

    /**
     * Returns {value, fraction digits} as a scaled integer: "12.34" gives {1234, 2} and "12.05"
     * gives {1205, 2}, since the fraction's digit count, not its value, sets the scale.
     */
    public static long[] parseFixedPoint(String s)
    {
        long l;
        int i;
        if (s.indexOf(".") > 0)
        {
            String as[] = split(s, ".", true);
            String s1 = as[0];
            long l1 = parseIntOrDefault(s1, 0);
            int j = parseIntOrDefault(as[1], 0);
            i = as[1].length();
            // power(10, i - 1) is 10 to the i-th power, so two fraction digits multiply the
            // integer part by 100.
            l = l1 * MathUtils.power(10, i - 1) + j;
        } else
        {
            // Unlike the dotted branch, which counts unparsable parts as 0, a non-numeric string
            // here throws NumberFormatException.
            l = Integer.parseInt(s);
            i = 0;
        }
        return (new long[] {
            l, i
        });
    }

    /**
     * A negative width throws; a width below 10 only logs a warning and returns the array
     * unchanged. Otherwise fitting lines are kept, null lines become empty strings, and wider
     * lines are replaced in place by their wrapped pieces.
     */
    public static String[] wrapLines(String as[], FontStyle font, int i)
    {
        if (i < 0)
        {
            throw new RuntimeException((new StringBuilder()).append("invalid width: ").append(i).toString());
        }
        if (i < 10)
        {
            CheckBase.warning(tag, (new StringBuilder()).append("invalid width: ").append(i).toString());
        } else
        {
            Vector vector = new Vector();
            for (int j = 0; j < as.length; j++)
            {
                String s = as[j];
                if (s == null)
                {
                    s = "";
                }
                if (font.measureWidth(s) > i)
                {
                    Vector vector1 = wrapWords(s, font, i);
                    int k = vector1.size();
                    for (int l = 0; l < k; l++)
                    {
                        vector.addElement(vector1.elementAt(l));
                    }

                } else
                {
                    vector.addElement(s);
                }
            }

            as = toArray(vector);
        }
        return as;
    }

    /**
     * Each word joins the current line while the joined text fits; otherwise the current line is
     * emitted and the word starts a new one. Runs of spaces collapse to one, and a line of only
     * spaces yields no pieces.
     */
    private static Vector wrapWords(String s, FontStyle font, int i)
    {
        String as[] = split(s, " ", true);
        Vector vector = new Vector();
        int j = as.length;
        if (j != 0)
        {
            String s1 = as[0];
            for (int k = 1; k < j; k++)
            {
                String s3 = as[k];
                String s2 = (new StringBuilder()).append(s1).append(" ").append(s3).toString();
                if (font.measureWidth(s2) > i)
                {
                    // The current line may be a single too-wide word, so it goes through addFitted
                    // to be cut by characters.
                    addFitted(vector, s1, font, i);
                } else
                {
                    s3 = s2;
                }
                s1 = s3;
            }

            addFitted(vector, s1, font, i);
        }
        return vector;
    }

    private static String[] toArray(Vector vector)
    {
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    /**
     * Cuts at the longest fitting prefix and recurses on both halves; fittingLength returns at
     * least 1, so every cut shortens the rest and recursion ends even when one character is wider
     * than the width.
     */
    private static void addFitted(Vector vector, String s, FontStyle font, int i)
    {
        if (font.measureWidth(s) > i)
        {
            int j = fittingLength(font, s, i);
            if (j < 0)
            {
                j = s.length();
            }
            if (j >= s.length())
            {
                vector.addElement(s);
            } else
            {
                addFitted(vector, s.substring(0, j), font, i);
                addFitted(vector, s.substring(j, s.length()), font, i);
            }
        } else
        {
            vector.addElement(s);
        }
    }

    /**
     * Length of the longest prefix that fits but at least 1, or the full length when all of s fits.
     */
    private static int fittingLength(FontStyle font, String s, int i)
    {
        int j = s.length();
        // If "abcd" fits and "abcde" does not, k = 5 is the first failure and 4 is returned.
        for (int k = 0; k <= j; k++)
            if (font.measureWidth(s.substring(0, k)) > i)
            {
                j = Math.max(k - 1, 1);
                break;
            }

        return j;
    }

    /**
     * Null gives null; the platform default charset is used only if UTF-8 is reported unsupported.
     */
    public static String decodeUtf8(byte bytes[])
    {
        String s;
        try
        {
            if (bytes == null)
                s = null;
            else
                s = new String(bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedencodingexception1)
        {
            s = new String(bytes);
        }
        return s;
    }

    /**
     * Every element, the last included, is followed by one space: {"a", "b"} gives "a b ".
     */
    public static String joinWithSpaces(String as[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < as.length; i++)
            stringbuffer.append((new StringBuilder()).append(as[i]).append(" ").toString());

        return stringbuffer.toString();
    }

    public static byte[] encodeUtf8(String s)
    {
        byte bytes[];
        try
        {
            bytes = s.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedencodingexception1)
        {
            bytes = s.getBytes();
        }
        return bytes;
    }

    /**
     * Two uppercase digits per byte, negative bytes formatted as unsigned: {0x0A, (byte) 0xFF}
     * gives "0AFF".
     */
    public static String toHex(byte bytes[])
    {
        String s;
        if (bytes == null)
        {
            s = null;
        } else
        {
            StringBuffer stringbuffer = new StringBuffer();
            int i = bytes.length;
            for (int j = 0; j < i; j++)
            {
                stringbuffer.append(String.format("%02X", new Object[] {
                    Byte.valueOf(bytes[j])
                }));
            }

            s = stringbuffer.toString();
        }
        return s;
    }

    /**
     * Two digits per byte, high digit first, so "0AFF" gives {0x0A, (byte) 0xFF}; an odd-length
     * string throws StringIndexOutOfBoundsException at the last digit.
     */
    public static byte[] fromHex(String s)
    {
        byte bytes[];
        if (s == null)
        {
            bytes = null;
        } else
        {
            int i = s.length();
            byte decoded[] = new byte[i / 2];
            for (int j = 0; j < i; j += 2)
            {
                decoded[j / 2] = (byte)((Character.digit(s.charAt(j), 16) << 4) + Character.digit(s.charAt(j + 1), 16));
            }

            bytes = decoded;
        }
        return bytes;
    }

}
