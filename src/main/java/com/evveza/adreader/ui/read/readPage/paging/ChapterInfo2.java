package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.service.read.ReadSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One loaded chapter. Chapters are stored one file per chapter id in the app's files directory,
 * chapters/&lt;bookId&gt;/&lt;chapterId&gt;.json, as the content server sends them:
 * {"title", "content", "nextChapterId" (0 = none known), and optionally "recom", "local",
 * "reportOnShow"}. Chapter ids are the book id plus the chapter number, so chapter 1 of book 1000
 * is 1001.
 */
public class ChapterInfo2 {
    private int bookId;
    private int chapterId;
    private int nextChapterId;
    private String title = "";
    private String content = "";
    private boolean recom;
    private boolean local;
    private boolean reportOnShow;
    private boolean hasAd;
    private int pageListSize;
    private DLChapterPayInfo payInfo;
    DLChapterPayInfo unlockInfo;

    public static File chapterFile(Context context, int bookId, int chapterId) {
        return new File(context.getFilesDir(), "chapters/" + bookId + "/" + chapterId + ".json");
    }

    /**
     * Reads the chapter from the store. A chapter that isn't stored loads, without text, only when
     * pay info is given; otherwise false is returned.
     */
    public boolean load(Context context, int bookId, int chapterId, DLChapterPayInfo payInfo, ReadSession session) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.payInfo = payInfo;
        File file = chapterFile(context, bookId, chapterId);
        if (!file.isFile()) {
            return payInfo != null;
        }
        try {
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            title = json.has("title") ? json.get("title").getAsString() : "";
            content = json.has("content") ? json.get("content").getAsString() : "";
            nextChapterId = json.has("nextChapterId") ? json.get("nextChapterId").getAsInt() : 0;
            recom = json.has("recom") && json.get("recom").getAsBoolean();
            local = json.has("local") && json.get("local").getAsBoolean();
            reportOnShow = json.has("reportOnShow") && json.get("reportOnShow").getAsBoolean();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Takes the next id from the chapter list when the chapter itself has none. */
    public int resolveNextChapterId(Context context, int nextIdFromChapterList) {
        if (nextChapterId <= 0 && nextIdFromChapterList > 0) {
            nextChapterId = nextIdFromChapterList;
        }
        return nextChapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getChapterName() {
        return title;
    }

    public String getDisplayTitle() {
        return title;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getFirstChapterId() {
        return bookId + 1;
    }

    public int getPrevChapterId() {
        return chapterId - 1 > bookId ? chapterId - 1 : 0;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    public int getPageCount() {
        return pageListSize;
    }

    public void setPageListSize(int pageListSize) {
        this.pageListSize = pageListSize;
    }

    public DLChapterPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(DLChapterPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setUnlockInfo(DLChapterPayInfo unlockInfo) {
        this.unlockInfo = unlockInfo;
    }

    public boolean hasAd() {
        return hasAd;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean isRecom() {
        return recom;
    }

    public boolean isLocalChapter() {
        return local;
    }

    public boolean isReportOnShow() {
        return reportOnShow;
    }
}
