/*
 * Turns configuration and API strings into booleans, numbers and strings, returning a fallback
 * instead of throwing on bad input.
 */
package com.zenbefen.android.factory.util;

/**
 * 配置与接口中的字符串值转为布尔、数字。
 */
public class ConvertUtils {

    /** "1"、"true"、"yes" 为真 */
    public static boolean toBoolean(String value) {
        return toBoolean(value, false);
    }

    public static boolean toBoolean(String value, boolean defaultValue) {
        // The default applies only to null or blank input; any other text outside the true set,
        // such as "0", is false.
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v);
    }

    public static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static int toInt(String value, int defaultValue) {
        try {
            // Parsing as float first accepts "3.7" and truncates it to 3; out-of-range values
            // clamp to the int limits.
            return (int) Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String toString(Object value, String defaultValue) {
        return value == null || value.toString().length() == 0 ? defaultValue : value.toString();
    }
}
