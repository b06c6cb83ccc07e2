/*
 * Holds six corner coordinates of a text selection in floats, each set on its own. The getters
 * return the top start point and the bottom end's y.
 */
package com.evveza.adreader.bean.read;

/**
 * Where the copy menu goes: the top and bottom edges of the text selection.
 */
public class ReadCopyCoordBean {
    /**
     * Values are stored as the caller passes them; no coordinate space is converted here, so the
     * reader of the getters must use the same space as the writer.
     */
    private float topStartX;
    private float topEndX;
    private float topStartY;
    private float bottomStartX;
    private float bottomEndX;
    private float bottomEndY;

    public void setTopStartX(float topStartX) {
        this.topStartX = topStartX;
    }

    public void setTopEndX(float topEndX) {
        this.topEndX = topEndX;
    }

    public void setTopStartY(float topStartY) {
        this.topStartY = topStartY;
    }

    public void setBottomStartX(float bottomStartX) {
        this.bottomStartX = bottomStartX;
    }

    public void setBottomEndX(float bottomEndX) {
        this.bottomEndX = bottomEndX;
    }

    public void setBottomEndY(float bottomEndY) {
        this.bottomEndY = bottomEndY;
    }

    public float getTopStartX() {
        return topStartX;
    }

    public float getTopStartY() {
        return topStartY;
    }

    public float getBottomEndY() {
        return bottomEndY;
    }
}
