/*
 * Hands out the application context's display metrics and density from one shared instance;
 * nothing is kept, so each call reads the resources again.
 */
package com.evveza.adreader.util.cache;

import android.util.DisplayMetrics;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * The display metrics of the app's context.
 */
public class DisplayCache {
    private static final DisplayCache instance = new DisplayCache();

    public static DisplayCache getInstance() {
        return instance;
    }

    public DisplayMetrics getDisplayMetrics() {
        return EvveZaApplication.getContext().getResources().getDisplayMetrics();
    }

    public float getDensity() {
        return getDisplayMetrics().density;
    }
}
