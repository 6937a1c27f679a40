package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.graphics.Color;

import lecho.lib.hellocharts.util.ChartUtils;

public class ColorConverter {

    /**
     * Converts a {@link String} value to hexadecimal character sequence.
     *
     * @param partnerName - the name of the partner
     * @return - the hexadecimal color value
     */
    public static String partnerNameToHex(String partnerName) {
        // The low 24 bits of the hash code, padded to exactly six hex digits, give #RRGGBB.
        // Example: hash 0x12ABCDEF gives "#abcdef". Equal names always
        // map to the same color.
        return partnerName != null ? "#" + Integer.toHexString(0x1000000 | (partnerName.hashCode() & 0xFFFFFF)).substring(1) : "#000000";
    }

    /**
     * Converts a {@link String} value to color value.
     *
     * @param partnerName - the name of the partner
     * @return - the color value
     */
    public static int partnerNameToColor(String partnerName) {
        // Same derivation as partnerNameToHex, then parsed to an int color, so both methods agree
        // for any given name.
        String color = partnerName != null ? "#" + Integer.toHexString(0x1000000 | (partnerName.hashCode() & 0xFFFFFF)).substring(1) : "#000000";
        return parseColor(color);

    }

    /**
     * Parses a {@link String} value to a color value. If the {@link String} is null, or the transformation is fails, it returns a default color.
     *
     * @param color - color {@link String}
     * @return - the color value
     */
    public static int parseColor(String color) {
        return parser(color, ChartUtils.DEFAULT_COLOR);
    }

    /**
     * Parses a {@link String} value to a color value. If the {@link String} is null, or the transformation is fails, it returns a default color, which set as parameter.
     *
     * @param color        - color {@link String}
     * @param defaultColor - the color, if the color {@link String} is null or the transformation fails
     * @return - the color value
     */
    public static int parseColor(String color, int defaultColor) {
        return parser(color, defaultColor);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown format. The parameter is
     * overwritten only when parsing succeeds, so on failure the given default is returned.
     */
    private static int parser(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        try {
            defaultColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            // unparsable color, the default color is kept
        }

        return defaultColor;
    }

}
