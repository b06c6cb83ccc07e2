package com.evveza.adreader.bean.chapter;

/**
 * Pay info of a chapter that must be bought before it can be read.
 */
public class DLChapterPayInfo {
    private int chapterId;
    private int price;

    public DLChapterPayInfo(int chapterId, int price) {
        this.chapterId = chapterId;
        this.price = price;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getPrice() {
        return price;
    }
}
