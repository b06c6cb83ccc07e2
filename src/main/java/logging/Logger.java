/*
 * Sends an error message and its throwable to Android's Log.e under the given tag.
 */
package logging;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
