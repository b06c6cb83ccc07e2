/*
 * Extends RenderAd so a rendered ad can be shown inside a given Activity.
 */
package app.ads.render;

import android.app.Activity;

import com.evveza.sea.ad.base.response.render.RenderAd;

public interface ActivityAdRender extends RenderAd {
    void showIn(Activity activity);
}
