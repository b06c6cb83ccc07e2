package com.evveza.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A book removed from the shelf.
 */
@Entity
public class BookShelfDeleteItem {
    @PrimaryKey
    public int bookId;
}
