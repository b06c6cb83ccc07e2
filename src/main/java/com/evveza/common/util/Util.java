/*
 * Groups small static helpers: a dp-to-pixel conversion, a network check and a timestamp
 * formatter.
 */
package com.evveza.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evveza.adreader.activity.EvveZaApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    public static class Size {
        public static float dp2px(int dp) {
            // Uses the system resources' density, so no context is needed.
            return dp * Resources.getSystem().getDisplayMetrics().density;
        }
    }

    public static class Network {
        public static boolean isConnected() {
            ConnectivityManager manager = (ConnectivityManager) EvveZaApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service and no active network both count as offline.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static class Time {
        public static String millis2String(long millis) {
            // Formats in the default time zone, with US digits, as yyyy-MM-dd HH:mm:ss.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
        }
    }
}
