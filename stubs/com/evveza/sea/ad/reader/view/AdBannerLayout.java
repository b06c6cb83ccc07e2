/*
 * Stand-in for the ad SDK, which can't be had: the bottom banner, a plain box with the word AD that moves with a page drag.
 */
package com.evveza.sea.ad.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdBannerLayout extends TextView {
    public AdBannerLayout(Context context) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setMoveX(float x) {
        setTranslationX(x);
    }
}
