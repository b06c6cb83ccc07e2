/*
 * Stand-in for the ad SDK, which can't be had: a rendered ad over its data (apiAd): it keeps the ad view,
 * the listener and the views registered for clicks (1), exposure (2) and video (3), by type.
 */
package com.evveza.sea.api.response.basics.render;

import android.content.Context;
import android.view.View;

import com.evveza.sea.api.response.ApiAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRenderAd<T> implements RenderAd {
    public ApiAd apiAd;
    protected T listener;
    protected View adView;
    protected Context context;
    protected boolean clickEnabled = true;
    protected final Map<Integer, List<View>> registeredViews = new HashMap<>();

    protected void setAdView(View view) {
        adView = view;
    }

    protected void bindListener(T listener) {
        this.listener = listener;
    }

    protected void registerViews(List<View> views, int type) {
        if (views != null) {
            registeredViews.computeIfAbsent(type, key -> new ArrayList<>()).addAll(views);
        }
    }

    protected void initialize(Context context) {
        this.context = context;
    }

    protected void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }
}
