/*
 * Stand-in for the ad SDK, which can't be had: what the banner layer asks of the reader.
 */
package com.evveza.sea.ad.reader.view.page;

import readad.ReadAdSettings;

public interface AdPageLayerCallback {
    int bookId();

    int chapterId();

    void onClose();

    void onUnlockOff();

    void onUnlockOn();

    void onReset();

    boolean isRecomChapter();

    ReadAdSettings getAdSettings();

    void showAd();

    boolean isAdPageShowing();

    void refreshAdPage();

    void hideAd();
}
