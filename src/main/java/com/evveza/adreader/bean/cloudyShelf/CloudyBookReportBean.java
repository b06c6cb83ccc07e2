/*
 * Copies a shelf row's book id, name, chapter index, chapter name and display offset when it is
 * constructed, so later changes to the row do not reach it.
 */
package com.evveza.adreader.bean.cloudyShelf;

import com.evveza.data.database.model.BookShelfItem;

/**
 * A book's reading position as the cloud shelf keeps it.
 */
public class CloudyBookReportBean {
    public int bookId;
    public String bookName;
    public int chapterIndex;
    public String chapterName;
    public int displayOffset;

    public CloudyBookReportBean(BookShelfItem book) {
        bookId = book.bookId;
        bookName = book.bookName;
        chapterIndex = book.chapterIndex;
        chapterName = book.chapterName;
        displayOffset = book.displayOffset;
    }
}
