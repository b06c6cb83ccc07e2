package com.evveza.common.util;

import android.content.res.Resources;

public class Util {
    public static class Size {
        public static float dp2px(int dp) {
            return dp * Resources.getSystem().getDisplayMetrics().density;
        }
    }
}
