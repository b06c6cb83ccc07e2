package com.evveza.data.conf;

/**
 * Stored reader configuration, read through com.lrz.multi's accessor.
 */
public interface ReadConf {
    int getFontId();

    void setFontId(int fontId);
}
