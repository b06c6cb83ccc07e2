package com.evveza.adreader.ui.read.readPage.paging;

/**
 * One laid-out line. charOffset is the offset of its first char in the chapter's title + '\n' +
 * content; left/top/right/bottom are its hit box, written when the page is drawn.
 */
public class TxtLine {
    String text;
    int charOffset;
    float left;
    float top;
    float right;
    float bottom;
    private final boolean paragraphStart;
    private final boolean paragraphEnd;
    private final boolean content;

    TxtLine(String text, int charOffset, boolean paragraphStart, boolean paragraphEnd, boolean content) {
        this.text = text;
        this.charOffset = charOffset;
        this.paragraphStart = paragraphStart;
        this.paragraphEnd = paragraphEnd;
        this.content = content;
    }

    boolean isParagraphStart() {
        return paragraphStart;
    }

    boolean isParagraphEnd() {
        return paragraphEnd;
    }

    /** False for a title line. */
    boolean isContent() {
        return content;
    }
}
