package com.evveza.common;

import android.os.SystemClock;

public class ClickUtil {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True for a tap that follows the previous one within half a second. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long since = now - lastClickTime;
        boolean fast = since >= 0 && since < INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
