/*
 * Generic bridge from BaseRenderAd to ActivityAdRender: the constructor forwards ad data and
 * request to the base class unchanged.
 */
package app.ads.render;

import android.app.Activity;
import android.view.View;

import com.evveza.sea.ad.base.request.AdRequest;
import com.evveza.sea.ad.base.response.render.BaseRenderAd;

public abstract class BaseAdRender <T, V extends View>
        extends BaseRenderAd<T, V> implements ActivityAdRender {

    public BaseAdRender(T adData, AdRequest adRequest) {
        super(adData, adRequest);
    }

    /**
     * Does nothing here, so showing the ad in an activity takes effect only where a subclass
     * overrides this.
     */
    @Override
    public void showIn(Activity activity) {

    }
}
