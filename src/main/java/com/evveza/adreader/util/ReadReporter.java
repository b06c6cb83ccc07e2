/*
 * Reports an opened chapter by posting the user, book and chapter ids as JSON to report/read in
 * the background.
 */
package com.evveza.adreader.util;

import android.content.Context;

import com.evveza.common.http.base.ApiClient;

import java.util.HashMap;

/**
 * Reports the chapter a user opened.
 */
public class ReadReporter {
    public static final ReadReporter INSTANCE = new ReadReporter();

    public void report(Context context, String userId, String bookId, String chapterId) {
        HashMap<String, String> body = new HashMap<>();
        body.put("userId", userId);
        body.put("bookId", bookId);
        body.put("chapterId", chapterId);
        // With a null listener, the server's answer is dropped.
        ApiClient.postAsync(context, "report/read", body, null);
    }
}
