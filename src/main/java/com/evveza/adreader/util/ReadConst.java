package com.evveza.adreader.util;

/**
 * Reader layout constants: topInset is the status-bar inset above the page content;
 * HEADER_EXTRA_HEIGHT is the height, in pixels, of the page header strip below it in scroll mode.
 */
public class ReadConst {
    public static int topInset = 0;
    public static final int HEADER_EXTRA_HEIGHT = 150;
}
