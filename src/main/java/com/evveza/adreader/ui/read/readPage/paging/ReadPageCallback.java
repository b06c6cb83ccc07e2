/*
 * Declares what the loader calls back into its host for: flip checks by book, chapter and fee
 * state, chapter list and lookup, menu and recommend navigation, and animation-finish notices.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

/**
 * What the page loader asks of the activity that shows it.
 */
public interface ReadPageCallback {
    void closeCopyMode();

    boolean isCanFlipChapter(int bookId, int chapterId, int feeState);

    void onScrollAnimFinish();

    void showReadMenuForDetail();

    List<ChapterInfo> getChapterList();

    boolean isLocalBook();

    void goRecommend();

    void refreshChapterCount();

    void CheckReadAwardDlg();

    void onPageAnimationFinish();

    ChapterInfo getChapterInfoFromList(int bookId, int chapterId);
}
