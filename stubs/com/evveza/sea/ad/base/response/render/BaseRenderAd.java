/*
 * Stand-in for the ad SDK, which can't be had: a rendered ad over its data and the request that got it.
 */
package com.evveza.sea.ad.base.response.render;

import android.view.View;

import com.evveza.sea.ad.base.request.AdRequest;

public abstract class BaseRenderAd<T, V extends View> implements RenderAd {
    protected final T adData;
    protected final AdRequest adRequest;

    protected BaseRenderAd(T adData, AdRequest adRequest) {
        this.adData = adData;
        this.adRequest = adRequest;
    }
}
