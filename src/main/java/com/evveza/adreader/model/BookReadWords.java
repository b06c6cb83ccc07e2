package com.evveza.adreader.model;

/**
 * Words read in a book during one visit.
 */
public class BookReadWords {
    public final int bookId;
    public final String bookName;
    public final long words;

    public BookReadWords(int bookId, String bookName, long words) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.words = words;
    }
}
