/*
 * Cover-style bookshelf ad view that plugs resource ids into LibraryCoverAdView by overriding four
 * getters; the constructor passes context, render and callback to the base unchanged.
 */
package app.ads.bookshelf;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.view.single.SingleAdCallback;
import com.evveza.sea.ad.partner.base.views.library.LibraryCoverAdView;

public class BookShelfCoverAdView extends LibraryCoverAdView<RenderAd> {

    public BookShelfCoverAdView(Context context, RenderAd render, SingleAdCallback callback) {
        super(context, render, callback);
    }

    /**
     * Only this layout differs from BookShelfListAdView; the icon, logo and video layout ids are
     * the same in both classes.
     */
    @Override public int getLayoutId() {
        return R.layout.ad_mix_book_shelf_cover;
    }

    @Override public int getIconRes() {
        return R.mipmap.yyad_icon_csj;
    }

    /**
     * The icon and logo are mipmaps rather than layouts, so a rename must update both views that
     * reference them.
     */
    @Override public int getLogoRes() {
        return R.mipmap.yyad_logo_com_tt_high;
    }

    @Override public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
