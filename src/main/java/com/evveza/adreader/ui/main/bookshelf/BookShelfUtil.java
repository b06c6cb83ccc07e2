package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookShelfItem;

public class BookShelfUtil {
    /** A book imported from the device: its shelf row has source "local". */
    public static boolean isLocalBook(int bookId) {
        BookShelfItem book = AppDatabase.getInstance().bookShelfDao().getById(bookId);
        return book != null && "local".equals(book.source);
    }
}
