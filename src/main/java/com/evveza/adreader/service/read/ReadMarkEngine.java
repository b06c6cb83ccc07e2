/*
 * Holds one book's bookmarks in memory and writes the whole list back after each change. The
 * constructor loads the list with sync. addMark, removeMark, deleteMark and clearMarks change it
 * and then save, while getMarkList and getSortedMarkList hand out copies, so callers can't alter
 * the held list. Every public method is synchronized on the engine, which guards the list and the
 * order flag.
 */
package com.evveza.adreader.service.read;

import android.content.Context;

import com.evveza.adreader.model.BookMarkItem;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A book's bookmarks, stored as JSON under "marks_&lt;bookId&gt;" in the key-value store. The sorted
 * list runs by chapter, then by position in it, ascending in positive order and descending after
 * toggleOrder.
 */
public class ReadMarkEngine {
    private final int bookId;
    private final List<BookMarkItem> marks = new ArrayList<>();
    /**
     * Only getSortedMarkList reads this. It is not stored, so each new engine starts ascending.
     */
    private boolean positiveOrder = true;

    public ReadMarkEngine(Context context, int bookId) {
        this.bookId = bookId;
        sync(context, bookId);
    }

    /** Reloads the marks from the store. */
    public synchronized void sync(Context context, int bookId) {
        String json = DefaultKV.getInstance(context).getString("marks_" + bookId, null);
        // Clears before loading, so an absent key leaves the list empty rather than keeping the
        // marks held before.
        marks.clear();
        if (json != null) {
            // The TypeToken keeps the element type, so Gson builds BookMarkItem objects rather
            // than generic maps.
            marks.addAll(new Gson().<List<BookMarkItem>>fromJson(json, new TypeToken<List<BookMarkItem>>() { }.getType()));
        }
    }

    private void save(Context context) {
        DefaultKV.getInstance(context).putValue("marks_" + bookId, new Gson().toJson(marks));
    }

    public synchronized List<BookMarkItem> getMarkList() {
        return new ArrayList<>(marks);
    }

    public synchronized List<BookMarkItem> getSortedMarkList() {
        List<BookMarkItem> sorted = new ArrayList<>(marks);
        // Example: marks at (chapter 2, offset 10), (1, 50) and (2, 3) sort to (1, 50), (2, 3),
        // (2, 10); reversed they give (2, 10), (2, 3), (1, 50).
        Comparator<BookMarkItem> order = Comparator.comparingInt(BookMarkItem::getChapterIndex)
                .thenComparingInt(BookMarkItem::getStartOffset);
        sorted.sort(positiveOrder ? order : order.reversed());
        return sorted;
    }

    public synchronized void toggleOrder() {
        positiveOrder = !positiveOrder;
    }

    public synchronized boolean isPositiveOrder() {
        return positiveOrder;
    }

    /** Whether a mark of the chapter starts within [startOffset, endOffset). */
    public synchronized boolean hasMark(int chapterIndex, int startOffset, int endOffset) {
        for (BookMarkItem mark : marks) {
            if (inRange(mark, chapterIndex, startOffset, endOffset)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRange(BookMarkItem mark, int chapterIndex, int startOffset, int endOffset) {
        // A mark matches when it is in the chapter and starts in [startOffset, endOffset), or
        // starts exactly at startOffset even if endOffset is not above it: with start 100 and end
        // 100, a mark at 100 matches and one at 101 does not.
        return mark.getChapterIndex() == chapterIndex && mark.getStartOffset() >= startOffset
                && (mark.getStartOffset() < endOffset || mark.getStartOffset() == startOffset);
    }

    public synchronized void addMark(Context context, String chapterName, String summary, int chapterIndex,
                                     int chapterProgress, int startOffset, int endOffset, int firstLineOffset) {
        // No check for a mark already at this place, so adding twice stores two entries;
        // removeMark and deleteMark then drop every match.
        marks.add(new BookMarkItem(chapterName, summary, chapterIndex, chapterProgress, startOffset, endOffset, firstLineOffset));
        save(context);
    }

    public synchronized void removeMark(Context context, int chapterIndex, int startOffset, int endOffset) {
        marks.removeIf(mark -> inRange(mark, chapterIndex, startOffset, endOffset));
        save(context);
    }

    public synchronized void deleteMark(Context context, BookMarkItem mark) {
        // Matches by chapter and start offset, not by object identity, so every mark at that
        // position goes.
        marks.removeIf(item -> item.getChapterIndex() == mark.getChapterIndex()
                && item.getStartOffset() == mark.getStartOffset());
        save(context);
    }

    public synchronized void clearMarks(Context context) {
        // Saves the empty list, which Gson writes as "[]", rather than removing the key.
        marks.clear();
        save(context);
    }
}
