/*
 * Static conversions in which a null value, or text that is not an int, falls back to the caller's
 * default.
 */
package com.common.common.utils;

/**
 * Conversions that fall back to a default instead of failing.
 */
public class TypeHelper {

    public static String toStringDef(Object value, String def) {
        return value == null ? def : String.valueOf(value);
    }

    /**
     * A null value becomes "null" and falls back, as does "4.2"; " 42 " is trimmed and gives 42.
     */
    public static int toIntDef(Object value, int def) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
