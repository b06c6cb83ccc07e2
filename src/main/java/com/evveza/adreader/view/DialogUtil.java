package com.evveza.adreader.view;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {
    public interface MenuCallback {
        void onSelect(String label);
    }

    /** A menu of the "&"-separated labels; the chosen label is handed back. */
    public static void showMenuDialog(Activity activity, String title, String items, String cancel, MenuCallback callback) {
        String[] labels = items.split("&");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels, (dialog, which) -> callback.onSelect(labels[which]))
                .show();
    }
}
