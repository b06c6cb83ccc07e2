/*
 * Static helpers for unit conversion, the notification permission check, settings navigation and
 * reading a stored book id; each call takes its context either from its argument or from the
 * application.
 */
package com.evveza.adreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.ScreenUtils;

public class NotificationUtil {
    public static int sizeToPx(Context context, int sp) {
        return ScreenUtils.spToPx(context, sp);
    }

    public static float dpToPx(float dp) {
        return ScreenUtils.dpToPx(EvveZaApplication.getContext(), dp);
    }

    public static boolean isNotificationEnabled(Context context) {
        // True unless the user has turned off this app's notifications in system settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of this app. */
    public static void openSettings(Activity activity, String settingsAction) {
        Intent intent = new Intent(settingsAction);
        // The settings screen reads the package from this extra to know which app's page to open.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    /** The book whose update notification the user last opened, 0 for none. */
    public static int getNotifyBookId() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getInt("notify_book_id", 0);
    }
}
