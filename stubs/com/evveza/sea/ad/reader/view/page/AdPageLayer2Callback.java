/*
 * Stand-in for the ad SDK, which can't be had: what the full-screen ad layer asks of the reader.
 */
package com.evveza.sea.ad.reader.view.page;

import readad.ReadAdSettings;

public interface AdPageLayer2Callback {
    int bookId();

    int chapterId();

    boolean isLayeredMode();

    void onUnlockOff();

    void onClose();

    void onUnlockOn();

    void onReset();

    boolean isRecomChapter();

    ReadAdSettings getAdSettings();

    boolean isBannerShowing();

    void onAdFlip(boolean isBack, int adIndex);

    void onRecomDelay(long delayMillis);

    void refreshBanner();

    int getFontSizeIndex();

    void onAdLoaded();

    boolean isAdPageShowing();

    void reloadBanner();
}
