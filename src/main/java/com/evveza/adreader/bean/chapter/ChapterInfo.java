/*
 * A chapter's id, its name and the next chapter's id, with no setters. ReadActivity builds these
 * from the server's chapter array and searches them by id.
 */
package com.evveza.adreader.bean.chapter;

/**
 * An entry of a book's chapter list.
 */
public class ChapterInfo {
    private int chapterId;
    private String name;
    private int nextChapterId;

    public ChapterInfo(int chapterId, String name, int nextChapterId) {
        this.chapterId = chapterId;
        this.name = name;
        this.nextChapterId = nextChapterId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getName() {
        return name;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }
}
