/*
 * Opens the single Room database evveza.db lazily and hands out its DAOs. getInstance builds the
 * database once, using double-checked locking on the volatile field. The history DAO is built by
 * hand the first time it is asked for, then reused.
 */
package com.evveza.data.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.dao.BookReadHistoryDaoImpl;
import com.evveza.data.database.dao.BookShelfDao;
import com.evveza.data.database.dao.BookShelfDeleteDao;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.data.database.model.BookShelfDeleteItem;
import com.evveza.data.database.model.BookShelfItem;

/**
 * The app's database: reading history, bookshelf and deleted-shelf books. The history DAO is the
 * hand-written BookReadHistoryDaoImpl; Room generates the other two.
 */
@Database(entities = {BookReadHistoryItem.class, BookShelfItem.class, BookShelfDeleteItem.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Volatile, so a thread that sees a non-null value also sees the fully built database.
    private static volatile AppDatabase instance;
    private BookReadHistoryDao bookReadHistoryDao;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Main-thread queries are allowed, so DAO calls from the UI do not throw, but
                    // they block the UI while they run.
                    instance = Room.databaseBuilder(EvveZaApplication.getContext(), AppDatabase.class, "evveza.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract BookShelfDao bookShelfDao();

    public abstract BookShelfDeleteDao bookShelfDeleteDao();

    // Synchronized, so two threads cannot each build their own history DAO.
    public synchronized BookReadHistoryDao bookReadHistoryDao() {
        if (bookReadHistoryDao == null) {
            bookReadHistoryDao = new BookReadHistoryDaoImpl(this);
        }
        return bookReadHistoryDao;
    }
}
