/*
 * Converts dp and sp to pixels with the context's density. dpToPx keeps the fraction, while spToPx
 * rounds, e.g. 15 sp at scale 1.5 gives 23.
 */
package com.evveza.common.util;

import android.content.Context;

public class ScreenUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int spToPx(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
