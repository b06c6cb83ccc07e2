/*
 * Implements the reading-history DAO against a RoomDatabase. The constructor builds one reusable
 * helper for each write shape. Each write method runs its statement inside a transaction that
 * commits only when setTransactionSuccessful is reached, and ends that transaction in finally.
 * Each read method binds its arguments to a pooled RoomSQLiteQuery and maps every cursor row,
 * column by column, into a new BookReadHistoryItem. It then closes the cursor and returns the
 * query to the pool in finally. A NULL text column becomes a null field, and integer columns are
 * read with getInt.
 */
package com.evveza.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Apart from the database, the only state is the write helpers built once in the constructor, so
 * the methods share those compiled statements across calls.
 */
@SuppressWarnings("unchecked")
public final class BookReadHistoryDaoImpl implements BookReadHistoryDao {
  /**
   * The database that every statement runs against and whose transactions wrap each write.
   */
  private final RoomDatabase db;

  /**
   * Used only by upsert; it writes a whole row with INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter<BookReadHistoryItem> __insertionAdapterOfBookReadHistoryItem;

  /**
   * Used only by delete; it removes rows by matching bookId.
   */
  private final EntityDeletionOrUpdateAdapter<BookReadHistoryItem> __deletionAdapterOfBookReadHistoryItem;

  /**
   * Used only by update; it rewrites every column of the row matched by bookId.
   */
  private final EntityDeletionOrUpdateAdapter<BookReadHistoryItem> __updateAdapterOfBookReadHistoryItem;

  /**
   * A single compiled statement shared between calls. acquire hands it out, and release must
   * follow so that the next deleteById can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Shared in the same way as the delete statement, for updatePushState.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePushState;

  /**
   * Only the SQL text and the binding rules are set up here. Each helper compiles its statement
   * later, when it is first acquired.
   */
  public BookReadHistoryDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfBookReadHistoryItem = new EntityInsertionAdapter<BookReadHistoryItem>(__db) {
      @Override
      public String createQuery() {
        // The thirteen columns are listed in the same order as the indices 1 to 13 used in bind.
        // REPLACE removes any row that already holds the same key and writes the new one, so every
        // column takes the new item's values.
        return "INSERT OR REPLACE INTO `BookReadHistoryItem` (`bookId`,`bookName`,`bookCover`,`chapterCount`,`chapterIndex`,`displayOffset`,`lastReadTime`,`source`,`author`,`copyrightName`,`tips`,`readCount`,`pushState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookReadHistoryItem value) {
        // Parameter indices are 1-based and must follow the column list above. Nullable strings go
        // through bindNull because bindString does not accept null.
        stmt.bindLong(1, value.bookId);
        if (value.bookName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookName);
        }
        if (value.bookCover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bookCover);
        }
        stmt.bindLong(4, value.chapterCount);
        stmt.bindLong(5, value.chapterIndex);
        stmt.bindLong(6, value.displayOffset);
        if (value.lastReadTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lastReadTime);
        }
        if (value.source == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.source);
        }
        if (value.author == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.author);
        }
        if (value.copyrightName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.copyrightName);
        }
        if (value.tips == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.tips);
        }
        // readCount and pushState fill the last two slots, 12 and 13, which closes the
        // thirteen-value list.
        stmt.bindLong(12, value.readCount);
        stmt.bindLong(13, value.pushState);
      }
    };
    this.__deletionAdapterOfBookReadHistoryItem = new EntityDeletionOrUpdateAdapter<BookReadHistoryItem>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on bookId alone, so the other fields of the item passed in have no
        // effect on which row is removed.
        return "DELETE FROM `BookReadHistoryItem` WHERE `bookId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookReadHistoryItem value) {
        stmt.bindLong(1, value.bookId);
      }
    };
    this.__updateAdapterOfBookReadHistoryItem = new EntityDeletionOrUpdateAdapter<BookReadHistoryItem>(__db) {
      @Override
      public String createQuery() {
        // The trailing WHERE uses the item's own bookId, and the SET writes that same value back,
        // so update cannot move a row to another key. An item with no matching row changes
        // nothing. OR ABORT stops the statement on a constraint failure.
        return "UPDATE OR ABORT `BookReadHistoryItem` SET `bookId` = ?,`bookName` = ?,`bookCover` = ?,`chapterCount` = ?,`chapterIndex` = ?,`displayOffset` = ?,`lastReadTime` = ?,`source` = ?,`author` = ?,`copyrightName` = ?,`tips` = ?,`readCount` = ?,`pushState` = ? WHERE `bookId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookReadHistoryItem value) {
        stmt.bindLong(1, value.bookId);
        if (value.bookName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookName);
        }
        if (value.bookCover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bookCover);
        }
        stmt.bindLong(4, value.chapterCount);
        stmt.bindLong(5, value.chapterIndex);
        stmt.bindLong(6, value.displayOffset);
        if (value.lastReadTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lastReadTime);
        }
        if (value.source == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.source);
        }
        if (value.author == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.author);
        }
        if (value.copyrightName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.copyrightName);
        }
        if (value.tips == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.tips);
        }
        stmt.bindLong(12, value.readCount);
        stmt.bindLong(13, value.pushState);
        // Index 14 is the WHERE key. It repeats bookId so that the row updated is the one the item
        // already identifies.
        stmt.bindLong(14, value.bookId);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Its one placeholder is bound to the id in deleteById.
        final String _query = "DELETE FROM BookReadHistoryItem WHERE bookId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePushState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new pushState and placeholder 2 is the bookId; updatePushState
        // binds them in that order.
        final String _query = "UPDATE BookReadHistoryItem SET pushState=? WHERE bookId =?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed: every field is bound and read directly as an integer or a
   * string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<BookReadHistoryItem> getAll() {
    final String _sql = "SELECT * FROM BookReadHistoryItem order by lastReadTime desc";
    // A pooled query with zero argument slots. It must be released after use, which the finally
    // block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard against making this blocking call from inside a suspending transaction on the
    // same database.
    db.assertNotSuspendingTransaction();
    // false means the rows are not copied into memory first, and null means there is no
    // cancellation signal. The cursor stays open until the finally block.
    final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop. A column missing from the
      // result makes this throw, rather than letting the loop read the wrong column.
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfBookCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
      final int _cursorIndexOfChapterCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
      final int _cursorIndexOfChapterIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfDisplayOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
      final int _cursorIndexOfLastReadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCopyrightName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
      final int _cursorIndexOfTips = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfReadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
      final int _cursorIndexOfPushState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
      // Presized to the row count. An empty table gives an empty list, never null.
      final List<BookReadHistoryItem> _result = new ArrayList<BookReadHistoryItem>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits every row in the order set by
      // the query.
      while (_cursor.moveToNext()) {
        final BookReadHistoryItem _item;
        _item = new BookReadHistoryItem();
        _item.bookId = _cursor.getInt(_cursorIndexOfBookId);
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _item.bookName = null;
        } else {
          _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        }
        if (_cursor.isNull(_cursorIndexOfBookCover)) {
          _item.bookCover = null;
        } else {
          _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
        }
        _item.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
        _item.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
        if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
          _item.lastReadTime = null;
        } else {
          _item.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _item.author = null;
        } else {
          _item.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
          _item.copyrightName = null;
        } else {
          _item.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _item.tips = null;
        } else {
          _item.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
        _item.pushState = _cursor.getInt(_cursorIndexOfPushState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run even when mapping throws. The cursor is closed before the pooled query is
      // handed back for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final int id) {
    db.assertNotSuspendingTransaction();
    // Binding overwrites whatever value a previous call left on the shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the transaction back.
    db.beginTransaction();
    try {
      // An id with no row affects zero rows and raises no error.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released only after the transaction has ended, and in finally, so a failure cannot leave
      // the shared statement held.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void delete(final BookReadHistoryItem... bookReadHistoryItem) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once for each item, all inside this one
      // transaction, so either every delete commits or none does. An empty array deletes nothing.
      __deletionAdapterOfBookReadHistoryItem.handleMultiple(bookReadHistoryItem);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public BookReadHistoryItem getById(final int id) {
    final String _sql = "SELECT * FROM BookReadHistoryItem WHERE bookId = ?";
    // One argument slot, for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfBookCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
      final int _cursorIndexOfChapterCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
      final int _cursorIndexOfChapterIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfDisplayOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
      final int _cursorIndexOfLastReadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCopyrightName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
      final int _cursorIndexOfTips = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfReadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
      final int _cursorIndexOfPushState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
      final BookReadHistoryItem _result;
      // Only the first row is mapped; any later rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new BookReadHistoryItem();
        _result.bookId = _cursor.getInt(_cursorIndexOfBookId);
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _result.bookName = null;
        } else {
          _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        }
        if (_cursor.isNull(_cursorIndexOfBookCover)) {
          _result.bookCover = null;
        } else {
          _result.bookCover = _cursor.getString(_cursorIndexOfBookCover);
        }
        _result.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _result.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
        _result.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
        if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
          _result.lastReadTime = null;
        } else {
          _result.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _result.source = null;
        } else {
          _result.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.author = null;
        } else {
          _result.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
          _result.copyrightName = null;
        } else {
          _result.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _result.tips = null;
        } else {
          _result.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _result.readCount = _cursor.getInt(_cursorIndexOfReadCount);
        _result.pushState = _cursor.getInt(_cursorIndexOfPushState);
      } else {
        // An id with no row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(final ArrayList<Integer> ids) {
    db.assertNotSuspendingTransaction();
    // The IN list needs one placeholder per id, so the SQL text depends on the list size. It is
    // therefore compiled fresh on each call instead of using a shared statement.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM BookReadHistoryItem WHERE bookId in (");
    // Each id takes one host parameter, so the list length counts against SQLite's limit on bound
    // parameters.
    final int _inputSize = ids.size();
    // For example, three ids produce the text DELETE FROM BookReadHistoryItem WHERE bookId in
    // (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are bound from 1 to n in the list's iteration order. A null element binds NULL,
    // which matches no row because comparing with NULL is never true.
    for (Integer _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // All the ids are deleted in one transaction, so a failure partway through leaves every row in
    // place.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final BookReadHistoryItem... bookReadHistoryItem) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each item is updated by its own bookId, all within one transaction. Items without a
      // matching row are passed over without error.
      __updateAdapterOfBookReadHistoryItem.handleMultiple(bookReadHistoryItem);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updatePushState(final int bookId, final int value) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePushState.acquire();
    int _argIndex = 1;
    // value goes to index 1 because pushState=? comes before bookId=? in the SQL. Swapping the two
    // would write the wrong value to the wrong row.
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bookId);
    // A bookId with no row updates nothing. The pushState of other rows is untouched.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdatePushState.release(_stmt);
    }
  }

  @Override
  public BookReadHistoryItem getFirstByReadCountAbove(final int chapter) {
    // The query filters first, then sorts by lastReadTime descending and keeps one row. For
    // example, with rows whose readCount is 2, 5 and 7 and a chapter of 4, the rows with 5 and 7
    // remain, and whichever has the later-sorting lastReadTime is returned.
    final String _sql = "SELECT * FROM BookReadHistoryItem where readCount > ? order by lastReadTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chapter);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfBookCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
      final int _cursorIndexOfChapterCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
      final int _cursorIndexOfChapterIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfDisplayOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
      final int _cursorIndexOfLastReadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCopyrightName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
      final int _cursorIndexOfTips = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfReadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
      final int _cursorIndexOfPushState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
      final BookReadHistoryItem _result;
      if (_cursor.moveToFirst()) {
        _result = new BookReadHistoryItem();
        _result.bookId = _cursor.getInt(_cursorIndexOfBookId);
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _result.bookName = null;
        } else {
          _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        }
        if (_cursor.isNull(_cursorIndexOfBookCover)) {
          _result.bookCover = null;
        } else {
          _result.bookCover = _cursor.getString(_cursorIndexOfBookCover);
        }
        _result.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _result.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
        _result.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
        if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
          _result.lastReadTime = null;
        } else {
          _result.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _result.source = null;
        } else {
          _result.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.author = null;
        } else {
          _result.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
          _result.copyrightName = null;
        } else {
          _result.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _result.tips = null;
        } else {
          _result.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _result.readCount = _cursor.getInt(_cursorIndexOfReadCount);
        _result.pushState = _cursor.getInt(_cursorIndexOfPushState);
      } else {
        // When no row has a readCount above the threshold, the result is null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookReadHistoryItem> getRecent(final int size) {
    // SQLite treats a negative LIMIT as no limit, so a size of -1 returns every row, as getAll
    // does. A size of 0 returns an empty list, and a size of 5 on a table of 3 rows returns all 3.
    final String _sql = "SELECT * FROM BookReadHistoryItem order by lastReadTime desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, size);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfBookCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
      final int _cursorIndexOfChapterCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
      final int _cursorIndexOfChapterIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfDisplayOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
      final int _cursorIndexOfLastReadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
      final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCopyrightName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
      final int _cursorIndexOfTips = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfReadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
      final int _cursorIndexOfPushState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
      final List<BookReadHistoryItem> _result = new ArrayList<BookReadHistoryItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookReadHistoryItem _item;
        _item = new BookReadHistoryItem();
        _item.bookId = _cursor.getInt(_cursorIndexOfBookId);
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _item.bookName = null;
        } else {
          _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        }
        if (_cursor.isNull(_cursorIndexOfBookCover)) {
          _item.bookCover = null;
        } else {
          _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
        }
        _item.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
        _item.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
        if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
          _item.lastReadTime = null;
        } else {
          _item.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _item.author = null;
        } else {
          _item.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
          _item.copyrightName = null;
        } else {
          _item.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _item.tips = null;
        } else {
          _item.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
        _item.pushState = _cursor.getInt(_cursorIndexOfPushState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void upsert(final BookReadHistoryItem... bookReadHistoryItem) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // insert binds and runs INSERT OR REPLACE once for each item inside this transaction. An
      // existing row with the same key is replaced wholesale, so string fields left null on the
      // item become NULL in the stored row.
      __insertionAdapterOfBookReadHistoryItem.insert(bookReadHistoryItem);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
