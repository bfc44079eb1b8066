package com.lannedor.common.util;

/**
 * Parses numbers from strings; null or unparsable text gives 0.
 */
public final class StringToNumberUtil {

    private StringToNumberUtil() {
    }

    public static float toFloat(String s) {
        return PrimitiveConvertUtil.toFloat(s, 0F);
    }

    public static double toDouble(String s) {
        return PrimitiveConvertUtil.toDouble(s, 0D);
    }
}
