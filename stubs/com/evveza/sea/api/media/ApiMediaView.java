/*
 * Stand-in for the ad SDK, which can't be had: the view an ad's video or image plays in; empty here.
 */
package com.evveza.sea.api.media;

import android.content.Context;
import android.widget.FrameLayout;

public class ApiMediaView extends FrameLayout {
    public ApiMediaView(Context context) {
        super(context);
    }
}
