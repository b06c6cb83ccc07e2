/*
 * Stand-in for the ad SDK, which can't be had: a bookshelf ad view. It inflates the subclass's layout, shows
 * its icon and logo in the layout's ad_icon and ad_logo, and its video layout in ad_video.
 */
package com.evveza.sea.ad.partner.base.views.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.view.single.SingleAdCallback;

abstract class LibraryAdView<T> extends FrameLayout {
    protected final T render;
    protected final SingleAdCallback callback;

    LibraryAdView(Context context, T render, SingleAdCallback callback) {
        super(context);
        this.render = render;
        this.callback = callback;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);
        ((ImageView) findViewById(R.id.ad_icon)).setImageResource(getIconRes());
        ((ImageView) findViewById(R.id.ad_logo)).setImageResource(getLogoRes());
        inflater.inflate(getVideoLayoutId(), (ViewGroup) findViewById(R.id.ad_video));
    }

    public abstract int getLayoutId();

    public abstract int getIconRes();

    public abstract int getLogoRes();

    public abstract int getVideoLayoutId();
}
