package com.evveza.adreader.service.readwords;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.model.BookReadWords;
import com.evveza.common.database.DefaultKV;

/**
 * Keeps the words read per book in the key-value store, under "read_words_&lt;bookId&gt;".
 */
public class BookReadWordsEngine {
    public void save(BookReadWords words) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("read_words_" + words.bookId, words.words);
    }
}
