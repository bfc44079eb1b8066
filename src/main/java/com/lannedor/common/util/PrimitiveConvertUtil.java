/*
 * Each parser trims the text and falls back to its default on any exception.
 */
package com.lannedor.common.util;

/**
 * Parses numbers from strings, giving a default for null or unparsable text.
 */
public final class PrimitiveConvertUtil {

    private PrimitiveConvertUtil() {
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        // Null throws NullPointerException at trim and unparsable text NumberFormatException;
        // catching Exception turns both into the default, so toInt(" 42 ") is 42 and toInt("4.2")
        // is 0.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(String s, float defaultValue) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double toDouble(String s, double defaultValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
