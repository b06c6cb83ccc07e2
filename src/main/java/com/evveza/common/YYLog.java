/*
 * Writes error-level messages to Android's log under the given tag.
 */
package com.evveza.common;

import android.util.Log;

public class YYLog {
    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }
}
