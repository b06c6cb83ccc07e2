/*
 * Builds a map of one chapter read (book, chapter, whether it was listened to, content length,
 * read type and whether it was a repeat) and posts it to "report/chapter" through
 * ApiClient.postAsync, with no listener.
 */
package com.evveza.adreader.service.analytics;

import android.content.Context;

import com.evveza.common.http.base.ApiClient;

import java.util.HashMap;

/**
 * Reports a chapter read: readType 2 when read from the cover, else 1.
 */
public class ChapterReadAnalytics {
    public static void report(Context context, int bookId, String bookName, int chapterId, boolean listened,
                              int contentLength, int readType, boolean repeated) {
        // Each argument goes in under a key of its own name, and the map is the request body, so
        // renaming a key changes what the server receives.
        HashMap<String, Object> body = new HashMap<>();
        body.put("bookId", bookId);
        body.put("bookName", bookName);
        body.put("chapterId", chapterId);
        body.put("listened", listened);
        body.put("contentLength", contentLength);
        body.put("readType", readType);
        body.put("repeated", repeated);
        ApiClient.postAsync(context, "report/chapter", body, null);
    }
}
