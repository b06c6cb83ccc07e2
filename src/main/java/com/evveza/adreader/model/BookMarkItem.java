/*
 * A bookmark filled once by its constructor. The fields are package-private and have getters only
 * for some of them. The constructor also stamps createTime with the moment the item is built.
 * ReadActivity passes these items to the page loader's openBookmark.
 */
package com.evveza.adreader.model;

import java.util.Date;

/**
 * A bookmark: the page of a chapter it marks (chapterIndex holds the chapter id), its text and
 * when it was made.
 */
public class BookMarkItem {
    String chapterName;
    String markName;
    Date createTime;
    /**
     * Holds a chapter id, the same kind of value ReadActivity builds as the book id plus the
     * chapter number.
     */
    int chapterIndex;
    int chapterProgress;
    int startOffset;
    int endOffset;
    int displayOffset;

    public BookMarkItem(String chapterName, String markName, int chapterIndex, int chapterProgress,
                        int startOffset, int endOffset, int displayOffset) {
        this.chapterName = chapterName;
        this.markName = markName;
        // The time is taken here rather than passed in, so each item carries the moment it was
        // built.
        this.createTime = new Date();
        this.chapterIndex = chapterIndex;
        this.chapterProgress = chapterProgress;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.displayOffset = displayOffset;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getMarkName() {
        return markName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }
}
