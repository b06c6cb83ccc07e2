/*
 * A Room row for one shelved book, keyed by bookId, holding the book's details and both its
 * reading and listening positions; accessors expose the fields to other code.
 */
package com.evveza.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A book on the shelf with its reading position. chapterIndex and listenChapterIndex hold chapter
 * ids (book id + chapter number); offsetType 2 means the listening position is the newer one.
 */
@Entity
public class BookShelfItem {
    /**
     * As the primary key, inserting a row with a stored bookId conflicts with the existing row;
     * the result depends on the DAO's conflict strategy.
     */
    @PrimaryKey
    public int bookId;
    /**
     * String fields may be null; nothing here fills in defaults.
     */
    public String bookName;
    public String bookCover;
    public String author;
    public String source;
    public String copyrightName;
    public String tips;
    public int chapterCount;
    public int chapterIndex;
    public String chapterName;
    public int displayOffset;
    public int offsetType;
    public int listenChapterIndex;
    public int listenOffset;
    public int readCount;
    public int feeState;

    /**
     * Room maps the public fields directly; the accessors serve other code.
     */
    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getTips() {
        return tips;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * Only some fields have setters; the rest are changed through the public fields.
     */
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public int getListenChapterIndex() {
        return listenChapterIndex;
    }

    public int getListenOffset() {
        return listenOffset;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getFeeState() {
        return feeState;
    }
}
