/*
 * Declares the Room operations on BookShelfDeleteItem rows: a listing by descending bookId, a
 * fetch of the ids alone, and delete, update and replace-on-conflict insert by entity.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evveza.data.database.model.BookShelfDeleteItem;

import java.util.List;

@Dao
public interface BookShelfDeleteDao {
    @Query("SELECT * FROM BookShelfDeleteItem order by bookId desc")
    List<BookShelfDeleteItem> getAll();

    /**
     * Reads only the bookId column into an array, which is empty when the table has no rows.
     */
    @Query("SELECT bookId FROM BookShelfDeleteItem")
    Integer[] getAllIds();

    @Delete
    void delete(BookShelfDeleteItem... bookShelfItem);

    @Update
    void update(BookShelfDeleteItem... bookShelfItem);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(BookShelfDeleteItem... bookShelfItem);
}
