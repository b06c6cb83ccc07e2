package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.ui.read.readPage.paging.ChapterInfo2;
import com.evveza.common.http.base.ApiClient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Downloads chapters from the content server into the chapter store.
 */
public class ChapterApi {
    private static final ChapterApi instance = new ChapterApi();

    public static ChapterApi instance() {
        return instance;
    }

    /** Fetches the chapter and stores it; false when the server has none or can't be reached. */
    public boolean downloadChapter(Context context, int bookId, String bookName, int chapterId, boolean store, boolean overwrite) {
        File file = ChapterInfo2.chapterFile(context, bookId, chapterId);
        if (!overwrite && file.isFile()) {
            return true;
        }
        String json = ApiClient.get(context, "book/" + bookId + "/chapter/" + chapterId);
        if (json == null) {
            return false;
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
