package com.evveza.adreader.util;

/**
 * Reader layout constants: topInset is the status-bar inset above the page content.
 */
public class ReadConst {
    public static int topInset = 0;
}
