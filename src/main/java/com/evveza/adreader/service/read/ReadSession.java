package com.evveza.adreader.service.read;

import java.util.ArrayList;
import java.util.List;

/**
 * One reading session of a book: the char ranges read in it.
 */
public class ReadSession {
    private final int bookId;
    private final List<int[]> ranges = new ArrayList<>();

    public ReadSession(int bookId) {
        this.bookId = bookId;
    }

    public synchronized void record(int start, int end) {
        ranges.add(new int[] {start, end});
    }
}
