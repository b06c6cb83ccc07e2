/*
 * List-style bookshelf ad view that plugs resource ids into LibraryListAdView by overriding four
 * getters; the constructor forwards context, render and callback unchanged.
 */
package app.ads.bookshelf;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.view.single.SingleAdCallback;
import com.evveza.sea.ad.partner.base.views.library.LibraryListAdView;

public class BookShelfListAdView extends LibraryListAdView<RenderAd> {

    public BookShelfListAdView(Context context, RenderAd render, SingleAdCallback callback) {
        super(context, render, callback);
    }

    /**
     * The list-style layout is the only resource that differs from BookShelfCoverAdView;
     * everything else matches.
     */
    @Override public int getLayoutId() {
        return R.layout.ad_mix_book_shelf_list_style;
    }

    @Override public int getIconRes() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override public int getLogoRes() {
        return R.mipmap.yyad_logo_com_tt_high;
    }

    /**
     * Uses the same wrap-height video layout as the cover view, so the two views share video
     * sizing.
     */
    @Override public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
