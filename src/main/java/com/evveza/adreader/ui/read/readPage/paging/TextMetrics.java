/*
 * Gives layout the sizes it needs from three paints: line heights from the text and title sizes,
 * the info height from font metrics, and per-char widths from a cache keyed by the string
 * measured.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.graphics.Paint;

import java.util.HashMap;

/**
 * Text measurements taken from the engine's paints as they are now; char widths are cached until
 * invalidate() drops them after a size change.
 */
class TextMetrics {
    private final Paint textPaint;
    private final Paint titlePaint;
    private final Paint infoPaint;
    /**
     * Guarded by this object's lock, so measureChar and invalidate can run on different threads.
     */
    private final HashMap<String, Float> charWidths = new HashMap<>();

    TextMetrics(Paint textPaint, Paint titlePaint, Paint infoPaint) {
        this.textPaint = textPaint;
        this.titlePaint = titlePaint;
        this.infoPaint = infoPaint;
    }

    float getLineHeight() {
        return textPaint.getTextSize();
    }

    float getTitleLineHeight() {
        return titlePaint.getTextSize();
    }

    float getCharWidth() {
        // Width of the one reference char, measured through the same cache.
        return measureChar("\u4e2d");
    }

    synchronized float measureChar(String oneChar) {
        Float width = charWidths.get(oneChar);
        if (width == null) {
            width = textPaint.measureText(oneChar);
            charWidths.put(oneChar, width);
        }
        return width;
    }

    float measureText(String text) {
        return textPaint.measureText(text);
    }

    synchronized void invalidate() {
        charWidths.clear();
    }

    float getInfoTextHeight() {
        Paint.FontMetrics metrics = infoPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent gives the full glyph height.
        return metrics.descent - metrics.ascent;
    }

    float getBatteryHeight() {
        return infoPaint.getTextSize();
    }
}
