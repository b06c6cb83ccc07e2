package com.evveza.adreader.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.evveza.adreader.view.dlg.CloudyProgressDialog;

/**
 * Decides which dialog or popup the reader may show.
 */
public class ReadPopupManager {
    private static final ReadPopupManager instance = new ReadPopupManager();

    public static ReadPopupManager getInstance() {
        return instance;
    }

    public void vibrate(Activity activity, long millis) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    /** Only one dialog at a time, and none on a finishing activity. */
    public boolean canShowDialog(CloudyProgressDialog dialog, Activity activity) {
        return !activity.isFinishing() && !dialog.isShowing();
    }

    /** Shows a popup queued for the reading page; nothing in this app queues one yet. */
    public void tryShowPopup(Activity activity) {
    }
}
