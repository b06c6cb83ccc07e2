package com.evveza.adreader.service.read;

/**
 * One reading session of a book.
 */
public class ReadSession {
    private final int bookId;

    public ReadSession(int bookId) {
        this.bookId = bookId;
    }
}
