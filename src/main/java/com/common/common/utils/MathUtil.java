/*
 * Converts a double by truncating toward zero: 2.9 becomes 2, -2.9 becomes -2, and NaN becomes 0.
 */
package com.common.common.utils;

public class MathUtil {

    public static long toLong(double value) {
        return (long) value;
    }
}
