package com.evveza.adreader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TextUtil {
    public static final Companion Companion = new Companion();

    /** The text cut to maxChars, with "…" when it was longer. */
    public static String ellipsize(String text, int maxChars) {
        return text.length() <= maxChars ? text : text.substring(0, maxChars) + "\u2026";
    }

    public static final class Companion {
        private static final String DAY = "yyyy-MM-dd";

        /**
         * Whether the text starts with today's date (yyyy-MM-dd); null or empty is not today.
         */
        public boolean isToday(String dateText) {
            return dateText != null && dateText.startsWith(new SimpleDateFormat(DAY, Locale.US).format(new Date()));
        }

        /**
         * Whole days from the date (yyyy-MM-dd, with or without a time) to today, or -1 when it
         * can't be read.
         */
        public int daysSince(String dateText) {
            if (dateText == null || dateText.length() < DAY.length()) {
                return -1;
            }
            try {
                SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
                long start = format.parse(dateText.substring(0, DAY.length())).getTime();
                long today = format.parse(format.format(new Date())).getTime();
                return (int) TimeUnit.MILLISECONDS.toDays(today - start);
            } catch (ParseException e) {
                return -1;
            }
        }
    }
}
