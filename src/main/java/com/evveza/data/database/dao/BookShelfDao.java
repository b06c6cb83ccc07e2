/*
 * Declares the Room operations on shelf rows keyed by bookId: a full listing, a single lookup,
 * delete and update by entity, a replace-on-conflict insert, and delete by id.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evveza.data.database.model.BookShelfItem;

import java.util.List;

@Dao
public interface BookShelfDao {
    /**
     * There is no ORDER BY, so callers should not rely on the order of the rows.
     */
    @Query("SELECT * FROM BookShelfItem")
    List<BookShelfItem> getAll();

    @Query("SELECT * FROM BookShelfItem WHERE bookId = :id")
    BookShelfItem getById(int id);

    @Delete
    void delete(BookShelfItem... bookShelfItem);

    @Update
    void update(BookShelfItem... bookShelfItem);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(BookShelfItem... bookShelfItem);

    @Query("DELETE FROM BookShelfItem WHERE bookId=:id")
    void deleteById(int id);
}
