package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Bitmap;

/**
 * One page-bitmap slot of the page view's ring of three. It remembers which ring position and
 * page it was last drawn for, the serial of the draw pass that owns it, and whether the drawn
 * page has been shown.
 */
public class PageAnimation2 {
    private final Bitmap bitmap;
    private int firstLineOffset;
    private int serial;
    private int ringIndex = Integer.MIN_VALUE;
    private int pageId;
    private int pageType;
    private boolean drawn;

    public PageAnimation2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The text is drawn onto the same bitmap as the page frame. */
    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    /** Scroll mode: the gap above the first line, less the font descent. */
    public void setFirstLineOffset(int firstLineOffset) {
        this.firstLineOffset = firstLineOffset;
    }

    public synchronized void setSerial(int serial) {
        this.serial = serial;
    }

    /**
     * Whether the slot must be drawn for ringCursor: only by the pass that stamped it last, and
     * when forced or when it holds another ring position.
     */
    public synchronized boolean needsRedraw(int ringCursor, boolean force, int serial) {
        return this.serial == serial && (force || ringIndex != ringCursor);
    }

    public synchronized boolean isDrawn(int ringCursor, int pageId, int pageType) {
        return drawn && ringIndex == ringCursor && this.pageId == pageId && this.pageType == pageType;
    }

    public synchronized void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    public synchronized void setPage(int pageId, int pageType) {
        this.pageId = pageId;
        this.pageType = pageType;
    }

    public synchronized void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    /** Forgets the page the slot holds, so it is drawn again. */
    public synchronized void reset() {
        ringIndex = Integer.MIN_VALUE;
        drawn = false;
    }
}
