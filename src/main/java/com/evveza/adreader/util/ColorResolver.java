package com.evveza.adreader.util;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Colours looked up through the app's context, so its theme applies.
 */
public class ColorResolver {
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(EvveZaApplication.getContext(), colorRes);
    }
}
