package com.evveza.adreader.ui.read.readPage.paging;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page: its kind (type 1 text, 2 ad, 3 cover, 4 pay, 5 recommend, 7 book detail), its lines
 * and char offsets in the chapter's title + '\n' + content.
 */
public class TxtPage {
    private static final AtomicInteger ids = new AtomicInteger();
    /** Tells pages apart for bitmap reuse. */
    final int pageId = ids.incrementAndGet();
    int type;
    /** Page number in the laid-out chapter, not shifted by a head page. */
    int pageIndex;
    /** Index in the page list. */
    int position;
    String title;
    List<TxtLine> lines;
    /** Title lines at the top of the page; the first body line's index. */
    int titleLines;
    int height;
    int startOffset;
    int endOffset;
    boolean adjusted;
    boolean chapterHead;
    boolean extendedPreview;
    boolean adSkipped;
    boolean hasUnlockInfo;
    int recomIndex;
    Object recomData;
    boolean isLayoutDirty;
    boolean needsRefresh;
}
