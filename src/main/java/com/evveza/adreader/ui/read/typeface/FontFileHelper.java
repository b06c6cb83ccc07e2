package com.evveza.adreader.ui.read.typeface;

import com.evveza.adreader.activity.EvveZaApplication;

import java.io.File;

/**
 * Downloaded reader fonts live in the app's files directory as fonts/&lt;id&gt;.ttf.
 */
public class FontFileHelper {
    public static File getFontFile(int fontId) {
        File file = new File(EvveZaApplication.getContext().getFilesDir(), "fonts/" + fontId + ".ttf");
        return file.isFile() ? file : null;
    }
}
