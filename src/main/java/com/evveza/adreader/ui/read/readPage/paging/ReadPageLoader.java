package com.evveza.adreader.ui.read.readPage.paging;

import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.data.database.model.BookShelfItem;

/**
 * The page loader of the reading screen: chapters come from the app's chapter store.
 */
public class ReadPageLoader extends PageLoader {
    public ReadPageLoader(BookShelfItem bookItem, BookReadWordsEngine readWordsEngine, PageWidgets widgets) {
        super(bookItem, false, readWordsEngine, widgets);
    }

    @Override
    public boolean isChapterCached(int chapterId) {
        return ChapterInfo2.chapterFile(context, bookItem.getBookId(), chapterId).isFile();
    }
}
