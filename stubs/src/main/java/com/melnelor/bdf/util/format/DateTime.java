/* Stand-in for the platform's bdf DateTime: date formatting. */
package com.melnelor.bdf.util.format;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTime {

    private DateTime() {
    }

    public static String toDateString(Date date) {
        return toDateString(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String toDateString(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
