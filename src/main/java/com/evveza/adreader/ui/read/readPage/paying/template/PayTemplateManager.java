package com.evveza.adreader.ui.read.readPage.paying.template;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.ui.read.readPage.paging.ChapterInfo2;
import com.evveza.common.database.DefaultKV;
import com.evveza.data.database.model.BookShelfItem;

import java.util.List;

/**
 * Which chapters of a book are paid: from the chapter number given to setChapterPayInfo on, at
 * its price per chapter, stored per book as "pay_from_&lt;bookId&gt;" and "pay_price_&lt;bookId&gt;".
 * Unlocking a paid chapter is a purchase, and this app has no billing, so a paid chapter stays
 * locked. apply gives a locked chapter its pay info, and its unlock info while unlocking is
 * enabled, so the reader shows the pay page.
 */
public class PayTemplateManager {
    private static final PayTemplateManager instance = new PayTemplateManager();
    private ChapterInfo2 prevChapter;
    private ChapterInfo2 curChapter;
    private ChapterInfo2 nextChapter;
    private BookShelfItem book;
    private boolean unlockEnabled;

    public static PayTemplateManager getInstance() {
        return instance;
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    public PayTemplateManager setPrevChapter(ChapterInfo2 chapter) {
        prevChapter = chapter;
        return this;
    }

    public PayTemplateManager setCurChapter(ChapterInfo2 chapter) {
        curChapter = chapter;
        return this;
    }

    public PayTemplateManager setNextChapter(ChapterInfo2 chapter) {
        nextChapter = chapter;
        return this;
    }

    public void setBook(BookShelfItem book) {
        this.book = book;
    }

    /**
     * Chapters from chapterNo on cost pricePerChapter; vipFree makes them free to members, and no
     * user here is a member.
     */
    public void setChapterPayInfo(List<ChapterInfo> chapters, int bookId, int chapterNo, int pricePerChapter, boolean vipFree) {
        kv().putValue("pay_from_" + bookId, chapterNo);
        kv().putValue("pay_price_" + bookId, pricePerChapter);
    }

    public boolean isPayChapter(int bookId, int chapterId) {
        int payFrom = kv().getInt("pay_from_" + bookId, 0);
        return payFrom > 0 && chapterId - bookId >= payFrom;
    }

    public boolean isUnlocked(int chapterId) {
        return false;
    }

    public void enableUnlock() {
        unlockEnabled = true;
    }

    public void disableUnlock() {
        unlockEnabled = false;
    }

    public void apply(ChapterInfo2 chapter, boolean bottomActionRequired, boolean refresh) {
        if (chapter == null || !isPayChapter(chapter.getBookId(), chapter.getChapterId()) || isUnlocked(chapter.getChapterId())) {
            return;
        }
        DLChapterPayInfo info = new DLChapterPayInfo(chapter.getChapterId(), kv().getInt("pay_price_" + chapter.getBookId(), 0));
        chapter.setPayInfo(info);
        if (unlockEnabled) {
            chapter.setUnlockInfo(info);
        }
    }
}
