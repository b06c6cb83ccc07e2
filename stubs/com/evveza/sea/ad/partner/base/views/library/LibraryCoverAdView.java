/*
 * Stand-in for the ad SDK, which can't be had: the cover-style bookshelf ad view.
 */
package com.evveza.sea.ad.partner.base.views.library;

import android.content.Context;

import com.evveza.sea.ad.base.view.single.SingleAdCallback;

public abstract class LibraryCoverAdView<T> extends LibraryAdView<T> {
    protected LibraryCoverAdView(Context context, T render, SingleAdCallback callback) {
        super(context, render, callback);
    }
}
