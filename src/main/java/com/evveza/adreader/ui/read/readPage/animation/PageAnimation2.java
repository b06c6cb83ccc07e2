package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Bitmap;

/**
 * One page-bitmap slot of the page view's ring: the bitmap a page is drawn into.
 */
public class PageAnimation2 {
    private final Bitmap bitmap;
    private int firstLineOffset;

    public PageAnimation2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    /** Scroll mode: the gap above the first line, less the font descent. */
    public void setFirstLineOffset(int firstLineOffset) {
        this.firstLineOffset = firstLineOffset;
    }
}
