/* Stand-in for the platform's bdf StringUtil. */
package com.melnelor.bdf.util.string;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
