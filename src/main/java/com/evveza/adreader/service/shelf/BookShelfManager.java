package com.evveza.adreader.service.shelf;

import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookShelfItem;

public class BookShelfManager {
    private static final BookShelfManager instance = new BookShelfManager();

    public static BookShelfManager getInstance() {
        return instance;
    }

    /** Stores the book, with its reading position, on the shelf. */
    public void updateBook(BookShelfItem book) {
        AppDatabase.getInstance().bookShelfDao().upsert(book);
    }
}
