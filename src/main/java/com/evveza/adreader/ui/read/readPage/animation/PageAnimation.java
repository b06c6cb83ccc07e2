package com.evveza.adreader.ui.read.readPage.animation;

/**
 * The page view's flip: which way it goes and how far (0 to 1) it has got.
 */
public class PageAnimation {
    public enum Direction {
        NONE, NEXT, PRE
    }

    private Direction direction = Direction.NONE;
    private float progress;

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        progress = 0;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
