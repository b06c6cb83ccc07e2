/*
 * Shows text as an Android toast for the given Toast duration constant.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.widget.Toast;

public class ToastView {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
