package com.evveza.adreader.view.dlg;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the reader that the cloud shelf holds a newer reading position.
 */
public class CloudyProgressDialog extends AlertDialog {
    public CloudyProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
