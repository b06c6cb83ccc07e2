/*
 * Keeps two in-memory counters per chapter id, index 0 for forward flips and index 1 for backward
 * ones, in one shared instance whose onPageFlip is synchronized.
 */
package com.evveza.adreader.ui.read.readPage.data;

import java.util.HashMap;

/**
 * Counts page flips per chapter, forward and backward.
 */
public class PageFlipTracker {
    private static final PageFlipTracker instance = new PageFlipTracker();
    private final HashMap<Integer, int[]> flips = new HashMap<>();

    public static PageFlipTracker getInstance() {
        return instance;
    }

    public synchronized void onPageFlip(int bookId, int chapterId, boolean isBackward) {
        // Keyed by chapterId alone, with bookId unused; the counts are not stored, so they last
        // only while the process runs.
        int[] counts = flips.get(chapterId);
        if (counts == null) {
            counts = new int[2];
            flips.put(chapterId, counts);
        }
        counts[isBackward ? 1 : 0]++;
    }
}
