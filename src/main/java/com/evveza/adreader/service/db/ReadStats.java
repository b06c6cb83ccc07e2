package com.evveza.adreader.service.db;

import android.app.Activity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * The user's reading statistics, kept in the key-value store.
 */
public class ReadStats {
    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    /** The day (yyyy-MM-dd) the last raffle reward was recorded. */
    public static String getLastRecordDate() {
        return kv().getString("last_record_date", null);
    }

    public static int getReadMinutes(Activity activity) {
        return kv().getInt("read_minutes", 0);
    }

    public static int getReadChapterCount() {
        return kv().getInt("read_chapter_count", 0);
    }
}
