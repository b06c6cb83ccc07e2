package com.evveza.adreader.ui.read.readPage;

import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.service.read.ReadMarkEngine;

/**
 * The reader's catalog panel; its listener is what the bookmark panel asks of the reader.
 */
public class CatalogPanel {
    public interface CatalogListener {
        void toBookDetailPage();

        void gotoMark(BookMarkItem mark);

        void checkTopMark();

        void changePushState();

        ReadMarkEngine getMarkEngine();
    }
}
