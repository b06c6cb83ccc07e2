/*
 * Checks three DAOs of the shared AppDatabase instance against real storage under Robolectric. The
 * read-history DAO is tested for upsert, ordering, limits, lookups, push-state updates and
 * deletes. The shelf DAO is tested for upsert, get and delete, and the deleted-shelf DAO for
 * listing ids and their order. setUp wipes every table before each test, so each test starts from
 * empty tables. Two helpers build bare history rows and turn query results into id lists for short
 * assertions.
 */
package com.evveza.data.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.dao.BookShelfDao;
import com.evveza.data.database.dao.BookShelfDeleteDao;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.data.database.model.BookShelfDeleteItem;
import com.evveza.data.database.model.BookShelfItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private BookReadHistoryDao history;

    @Before
    public void setUp() {
        // The database is one shared instance, so without this wipe, rows from earlier tests would
        // change the orderings and null checks below.
        AppDatabase.getInstance().clearAllTables();
        history = AppDatabase.getInstance().bookReadHistoryDao();
    }

    /**
     * Builds a row named from its id (book1 for id 1). Author, tips and pushState keep their
     * defaults, which the tests use to show what an upsert leaves unset.
     */
    private static BookReadHistoryItem item(int bookId, String time, int readCount) {
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = bookId;
        item.bookName = "book" + bookId;
        item.lastReadTime = time;
        item.readCount = readCount;
        return item;
    }

    /**
     * Keeps the result order, so comparing with Arrays.asList checks both which rows came back and
     * their order.
     */
    private static List<Integer> ids(List<BookReadHistoryItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (BookReadHistoryItem item : items) {
            ids.add(item.bookId);
        }
        return ids;
    }

    @Test
    public void historyUpsertReplacesRowInFull() {
        BookReadHistoryItem first = item(1, "2024-01-01", 3);
        first.author = "A";
        first.tips = "t";
        history.upsert(first);
        // This second row for book 1 has no author or tips, so the nulls asserted below show the
        // stored row is replaced whole, not merged with the first.
        BookReadHistoryItem second = item(1, "2024-02-01", 5);
        history.upsert(second);
        BookReadHistoryItem row = history.getById(1);
        assertEquals(5, row.readCount);
        assertEquals("2024-02-01", row.lastReadTime);
        assertNull(row.author);
        assertNull(row.tips);
        assertNull(history.getById(2));
    }

    @Test
    public void historyOrdersByTimeTextAndLimits() {
        // Times are compared as text, not dates: "9" sorts above "2024-01-10" because '9' follows
        // '2', and the null time comes last, so the expected order is 4, 3, 1, 2.
        history.upsert(item(1, "2024-01-09", 1), item(2, null, 1), item(3, "2024-01-10", 1), item(4, "9", 1));
        assertEquals(Arrays.asList(4, 3, 1, 2), ids(history.getAll()));
        assertEquals(Arrays.asList(4, 3), ids(history.getRecent(2)));
        // A limit of 0 returns nothing, while a negative limit returns all four rows.
        assertTrue(history.getRecent(0).isEmpty());
        assertEquals(4, history.getRecent(-1).size());
    }

    @Test
    public void historyQueriesTouchOnlyTheirRows() {
        history.upsert(item(1, "2024-01-01", 5), item(2, "2024-01-03", 6), item(3, "2024-01-02", 7));
        // The count test is strict. With counts 5, 6 and 7, "above 6" matches only book 3. "Above
        // 5" matches books 2 and 3 and returns 2, and "above 7" matches nothing, so it gives null.
        assertEquals(3, history.getFirstByReadCountAbove(6).bookId);
        assertEquals(2, history.getFirstByReadCountAbove(5).bookId);
        assertNull(history.getFirstByReadCountAbove(7));

        // Only the named book changes; book 1 keeps its default of 0.
        history.updatePushState(2, 1);
        assertEquals(1, history.getById(2).pushState);
        assertEquals(0, history.getById(1).pushState);

        history.deleteByIds(new ArrayList<>(Arrays.asList(1, 3)));
        assertEquals(Arrays.asList(2), ids(history.getAll()));
    }

    @Test
    public void shelfAndDeletedShelf() {
        BookShelfDao shelf = AppDatabase.getInstance().bookShelfDao();
        BookShelfItem book = new BookShelfItem();
        book.bookId = 1000;
        book.bookName = "Sea";
        book.chapterIndex = 1002;
        shelf.upsert(book);
        assertEquals(1002, shelf.getById(1000).getChapterIndex());
        assertEquals("Sea", shelf.getById(1000).getBookName());
        shelf.deleteById(1000);
        assertNull(shelf.getById(1000));

        BookShelfDeleteDao deleted = AppDatabase.getInstance().bookShelfDeleteDao();
        for (int id : new int[] {5, 9, 7}) {
            BookShelfDeleteItem gone = new BookShelfDeleteItem();
            gone.bookId = id;
            deleted.upsert(gone);
        }
        // getAllIds is sorted before the check because its order is not asserted. getAll is
        // expected to come back by descending id (9 first, 5 last), even though the rows were
        // inserted as 5, 9, 7.
        Integer[] all = deleted.getAllIds();
        Arrays.sort(all);
        assertArrayEquals(new Integer[] {5, 7, 9}, all);
        assertEquals(9, deleted.getAll().get(0).bookId);
        assertEquals(5, deleted.getAll().get(2).bookId);
    }
}
