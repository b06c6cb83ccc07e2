/*
 * Gives fixed answers about status-bar tone support and tints the status bar, but only when the
 * activity is a MainActivity.
 */
package app.ui.style;

import android.app.Activity;

import com.slight.reader.R;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ColorResolver;

public class ActivityStyler {

    /**
     * These two answers are constants and never depend on the device or the activity.
     */
    public static boolean supportsDarkStatus() {
        return false;
    }

    public static boolean supportsLightStatus() {
        return true;
    }

    /**
     * dark selects black, otherwise the themed white; the instanceof check guards the cast, so any
     * other Activity is a silent no-op.
     */
    public static void setStatusBarTone(Activity activity, boolean dark) {
        if (activity instanceof MainActivity) {
            if (dark) {
                ((MainActivity) activity).updateStatusBarColor(
                        ColorResolver.getColor(R.color.black));
            } else {
                ((MainActivity) activity).updateStatusBarColor(
                        ColorResolver.getColor(R.color.color_theme_white));
            }
        }
    }

}
