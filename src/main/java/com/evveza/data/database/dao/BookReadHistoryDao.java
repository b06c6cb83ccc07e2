/*
 * Declares the Room operations on reading-history rows keyed by bookId: lookups, listings ordered
 * by recency, replace-on-conflict inserts, updates, deletes by entity or by id, and a write of the
 * pushState column alone. Recency means lastReadTime descending, so the format of the stored
 * string decides which rows come first.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface BookReadHistoryDao {
    @Query("SELECT * FROM BookReadHistoryItem order by lastReadTime desc")
    List<BookReadHistoryItem> getAll();

    @Query("SELECT * FROM BookReadHistoryItem WHERE bookId = :id")
    BookReadHistoryItem getById(int id);

    @Delete
    void delete(BookReadHistoryItem... bookReadHistoryItem);

    @Update
    void update(BookReadHistoryItem... bookReadHistoryItem);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(BookReadHistoryItem... bookReadHistoryItem);

    @Query("DELETE FROM BookReadHistoryItem WHERE bookId=:id")
    void deleteById(int id);

    @Query("DELETE FROM BookReadHistoryItem WHERE bookId in (:ids)")
    void deleteByIds(ArrayList<Integer> ids);

    @Query("UPDATE BookReadHistoryItem SET pushState=:value WHERE bookId =:bookId")
    void updatePushState(int bookId, int value);

    /**
     * The match is strictly greater than: with chapter 3, a row whose readCount is 3 is skipped
     * and a row with 4 qualifies. Only the most recent match is returned.
     */
    @Query("SELECT * FROM BookReadHistoryItem where readCount > :chapter order by lastReadTime desc limit 1")
    BookReadHistoryItem getFirstByReadCountAbove(int chapter);

    @Query("SELECT * FROM BookReadHistoryItem order by lastReadTime desc limit :size")
    List<BookReadHistoryItem> getRecent(int size);
}
