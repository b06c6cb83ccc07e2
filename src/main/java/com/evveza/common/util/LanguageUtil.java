package com.evveza.common.util;

/**
 * Text for the user's language. The project ships no conversion table, so text is returned as
 * given.
 */
public class LanguageUtil {
    public static String getRealStr(String text) {
        return text;
    }
}
