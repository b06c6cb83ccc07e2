package com.evveza.adreader.service.db;

import android.app.Activity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.UUID;

import readad.ReadAdSettings;

/**
 * The user's reading statistics and reader state, kept in the key-value store.
 */
public class ReadStats {
    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    public static ReadAdSettings getAdSettings() {
        String json = kv().getString("ad_settings", null);
        return json == null ? new ReadAdSettings() : new Gson().fromJson(json, ReadAdSettings.class);
    }

    public static void setAdSettings(ReadAdSettings settings) {
        kv().putValue("ad_settings", new Gson().toJson(settings));
    }

    /** Ad-free reading is bought, and this app has no billing: the user is never ad-free. */
    public static boolean isAdFreeUser() {
        return false;
    }

    /** Adds read minutes and chapters, in total and for the book. */
    public static void reportRead(int minutes, int chapters, int bookId) {
        DefaultKV kv = kv();
        kv.putValue("read_minutes", kv.getInt("read_minutes", 0) + minutes);
        kv.putValue("read_chapter_count", kv.getInt("read_chapter_count", 0) + chapters);
        kv.putValue("read_chapters_" + bookId, kv.getInt("read_chapters_" + bookId, 0) + chapters);
    }

    public static JsonObject getReadRecord(int bookId) {
        JsonObject record = new JsonObject();
        record.addProperty("bookId", bookId);
        record.addProperty("readChapters", kv().getInt("read_chapters_" + bookId, 0));
        return record;
    }

    public static void markCloudySynced(int bookId) {
        kv().putValue("cloudy_synced_" + bookId, Boolean.TRUE);
    }

    /** This install's user id, made once. */
    public static synchronized String getUserId() {
        String userId = kv().getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            kv().putValue("user_id", userId);
        }
        return userId;
    }

    public static int getReadChapterCount() {
        return kv().getInt("read_chapter_count", 0);
    }

    /** Records whether the new-user report was sent, and counts the chapters read before it. */
    public static void updateNewUserReport(boolean reported, int chapters) {
        DefaultKV kv = kv();
        kv.putValue("new_user_reported", reported);
        kv.putValue("new_user_chapters", kv.getInt("new_user_chapters", 0) + chapters);
    }

    public static boolean isNewUserReported() {
        return kv().getBoolean("new_user_reported", false);
    }

    /** The day (yyyy-MM-dd) the last raffle reward was recorded. */
    public static String getLastRecordDate() {
        return kv().getString("last_record_date", null);
    }

    /** Minutes read so far, with those of the reader's visit still open. */
    public static int getReadMinutes(Activity activity) {
        int minutes = kv().getInt("read_minutes", 0);
        if (activity instanceof ReadActivity) {
            minutes += ((ReadActivity) activity).getVisitMinutes();
        }
        return minutes;
    }
}
