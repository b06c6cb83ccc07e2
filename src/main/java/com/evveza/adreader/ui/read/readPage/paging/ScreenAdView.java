package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The container of full-screen ad pages. Touches on it go to the ad layer through the loader's
 * listener before the page view gets them.
 */
public class ScreenAdView extends FrameLayout {
    private ConfigListener configListener;

    public interface ConfigListener {
        boolean isLayeredMode();

        boolean isAdShowing();

        boolean isAdVisible();

        boolean isAdContainerVisible();

        void onAdTouch(MotionEvent event, int action, int index);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (configListener != null && configListener.isAdShowing()) {
            configListener.onAdTouch(event, event.getActionMasked(), event.getActionIndex());
        }
        return super.dispatchTouchEvent(event);
    }
}
