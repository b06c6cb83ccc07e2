package com.evveza.adreader.ui.read.readPage.paging;

import java.util.List;

/**
 * Pages of a layout and the index of the page holding the requested offset.
 */
public class LayoutResult {
    boolean splitFound;
    List<TxtPage> pages;
    int currentPage;
    boolean paragraphStart;

    LayoutResult(boolean splitFound, List<TxtPage> pages, int splitPage, boolean paragraphStart) {
        this.splitFound = splitFound;
        this.pages = pages;
        this.currentPage = splitPage;
        this.paragraphStart = paragraphStart;
    }
}
