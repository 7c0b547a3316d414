/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default time zone, with a new formatter
 * for each call.
 */
package com.alvenix.rainbow.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
