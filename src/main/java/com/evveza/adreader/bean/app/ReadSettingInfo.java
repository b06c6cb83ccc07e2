/*
 * Holds the reader's four settings, with defaults skin 2, flip mode 1, font size 20 and line
 * spacing 2. The setters store any value as given; ReadActivity's menu keeps each value within its
 * cycle.
 */
package com.evveza.adreader.bean.app;

/**
 * The reader's settings: skin 1-8, flip mode (4 = scroll), font size in sp and line spacing level.
 */
public class ReadSettingInfo {
    /**
     * ReadActivity reads row skin - 1 of its colour table, so the default 2 uses the second row.
     */
    private int skin = 2;
    private int flipPageMode = 1;
    private int fontSize = 20;
    private int lineSpacing = 2;

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getFlipPageMode() {
        return flipPageMode;
    }

    public void setFlipPageMode(int flipPageMode) {
        this.flipPageMode = flipPageMode;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
