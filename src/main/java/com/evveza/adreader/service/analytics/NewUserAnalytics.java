/*
 * Posts the book id and name to "report/newUser" through ApiClient.postAsync and passes the
 * caller's listener on, unlike the chapter report, which passes none.
 */
package com.evveza.adreader.service.analytics;

import android.content.Context;

import com.evveza.common.http.base.ApiClient;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * Reports that a new user has read enough chapters.
 */
public class NewUserAnalytics {
    public static void report(Context context, int bookId, String bookName, ApiListener listener) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("bookId", bookId);
        body.put("bookName", bookName);
        ApiClient.postAsync(context, "report/newUser", body, listener);
    }
}
