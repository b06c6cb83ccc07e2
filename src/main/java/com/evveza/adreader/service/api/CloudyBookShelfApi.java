/*
 * Sends a book's reading position to "shelf/progress": the single shared instance puts the book
 * bean, its id, chapter index, display offset, time and source into a map and posts it through
 * ApiClient.postAsync with the caller's listener.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.common.http.base.ApiClient;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * Posts the reading position to the cloud shelf.
 */
public class CloudyBookShelfApi {
    /**
     * Created when the class loads, so instance() always returns this same object and needs no
     * locking.
     */
    private static final CloudyBookShelfApi instance = new CloudyBookShelfApi();

    public static CloudyBookShelfApi instance() {
        return instance;
    }

    public void updateCloudyShelf(Context context, CloudyBookReportBean book, int bookId, int chapterIndex,
                                  int displayOffset, String time, String source, ApiListener listener) {
        HashMap<String, Object> body = new HashMap<>();
        // The bean goes in as an object, beside the separate bookId entry.
        body.put("book", book);
        body.put("bookId", bookId);
        body.put("chapterIndex", chapterIndex);
        body.put("displayOffset", displayOffset);
        body.put("time", time);
        body.put("source", source);
        ApiClient.postAsync(context, "shelf/progress", body, listener);
    }
}
