package com.evveza.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the reading history: where a book was last read and when.
 */
@Entity
public class BookReadHistoryItem {
    @PrimaryKey
    public int bookId;
    public String bookName;
    public String bookCover;
    public int chapterCount;
    public int chapterIndex;
    public int displayOffset;
    public String lastReadTime;
    public String source;
    public String author;
    public String copyrightName;
    public String tips;
    public int readCount;
    public int pushState;
}
