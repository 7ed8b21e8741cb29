/*
 * Null-coalescing helpers: each returns the given value, unboxed for the Integer case, or the
 * supplied default when that value is null; an empty string counts as present.
 */
package com.oplus.findphone.client.util;

public class DefaultValueUtils {
    public static int getIntOrDefault(Integer original, int defaultInt) {
        return original != null ? original.intValue() : defaultInt;
    }

    public static String getStringOrDefault(String original, String defaultString) {
        return original == null ? defaultString : original;
    }
}
