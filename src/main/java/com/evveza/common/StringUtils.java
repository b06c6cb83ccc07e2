/*
 * Formats a millisecond timestamp with the given date pattern in the device's default locale and
 * time zone.
 */
package com.evveza.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    public static String dateConvert(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
