package com.evveza.adreader.util;

import android.content.Context;

import com.evveza.common.util.ScreenUtils;

public class NotificationUtil {
    public static int sizeToPx(Context context, int sp) {
        return ScreenUtils.spToPx(context, sp);
    }
}
