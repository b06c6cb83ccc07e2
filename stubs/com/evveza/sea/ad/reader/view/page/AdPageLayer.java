/*
 * Stand-in for the ad SDK, which can't be had: the banner layer: an AdBannerLayout in the banner container, shown and hidden; no ad is
 * loaded.
 */
package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.reader.view.AdBannerLayout;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

import readad.ReadAdSettings;

public class AdPageLayer {
    public String trace;
    private final AdBannerLayout banner;
    private boolean showing;

    public AdPageLayer(Activity activity) {
        banner = new AdBannerLayout(activity);
    }

    public void init(ViewGroup bannerContainer, View bottomContainer, AdPageLayerCallback callback) {
        bannerContainer.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        show();
    }

    public void show() {
        showing = true;
        banner.setVisibility(View.VISIBLE);
    }

    public void hide() {
        showing = false;
        banner.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    public AdBannerLayout getBannerLayout() {
        return banner;
    }

    /** The banner takes no flips for itself. */
    public boolean onFlip(boolean isBack, int position) {
        return false;
    }

    public void updateChapter(boolean recom, int chapterNo, ReadAdSettings settings, boolean locked, int bookId) {
    }

    public void setRemoveCoverListener(AdRemoveCoverView.Listener listener) {
    }

    public void onAdTouched() {
    }

    public void reset() {
    }

    public void refresh() {
    }

    public void reload() {
    }

    public void loadAd() {
    }

    public void onPageShown() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
