/*
 * Gives native ads defaults on top of BaseRenderAd, mostly by reading from the inherited apiAd.
 * When apiAd is null, string getters return "", object getters return null and getImageUrls
 * returns a new empty list. Some values ignore apiAd and are fixed, so subclasses must override
 * them to report anything else. bindViews hands the container and callback to the base class,
 * stores the single views, fills the public view lists and registers each list, and prepare
 * forwards the Context to initialize.
 */
package app.nativead;

import android.content.Context;
import android.view.View;

import com.evveza.sea.api.media.ApiMediaView;
import com.evveza.sea.api.model.ApiAppInfo;
import com.evveza.sea.api.response.ReportInfo;
import com.evveza.sea.api.response.basics.render.BaseRenderAd;

import java.util.ArrayList;
import java.util.List;

import mediaview.InnerClickedListener;

public abstract class AbstractNativeAd extends BaseRenderAd<NativeAdCallback> implements NativeAd {

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return apiAd == null ? "" : apiAd.getTitle();
    }

    @Override
    public void bindViews(View container, View skipView, View downloadView, List<View> clickViews, List<View> expViews, List<View> videoViews, NativeAdCallback adCallback) {
        // The container becomes the ad view first, and the callback is both bound through
        // bindListener and kept in listener.
        setAdView(container);
        bindListener(adCallback);
        // The download view is stored as clickView and the skip view as closeView.
        this.clickView = downloadView;
        this.closeView = skipView;
        this.listener = adCallback;
        // Views accumulate across calls
        if (clickViews != null) {
            this.clickViews.addAll(clickViews);
        }
        if (expViews != null) {
            this.exposeViews.addAll(expViews);
        }
        if (videoViews != null) {
            this.videoViews.addAll(videoViews);
        }
        // Only the lists passed in this call are registered, not the accumulated fields: click
        // views with 1, exposure views with 2 and video views with 3.
        registerViews(clickViews, 1);
        registerViews(expViews, 2);
        registerViews(videoViews, 3);
    }

    @Override
    public void prepare(Context context) {
        initialize(context);
    }

    @Override
    public ApiAppInfo getAppInfo() {
        return apiAd == null ? null : apiAd.getAppInfo();
    }

    @Override
    public ApiMediaView createMediaView(Context context, InnerClickedListener listener) {
        return apiAd == null ? null : apiAd.createMediaView(context, listener);
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public String getDescription() {
        return apiAd == null ? "" : apiAd.getDescription();
    }

    @Override
    public String getAdvertiser() {
        return apiAd == null ? "" : apiAd.getAdvertiser();
    }

    @Override
    public int getPriority() {
        // Fixed at 100 for every instance unless a subclass overrides it.
        return 100;
    }

    @Override
    public ReportInfo getReportInfo() {
        return apiAd == null ? null : apiAd.getReportInfo();
    }

    @Override
    public String getIconUrl() {
        return apiAd == null ? "" : apiAd.getIconUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return apiAd == null ? new ArrayList<>() : apiAd.getImageUrls();
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public String getBrandName() {
        return apiAd == null ? "" : apiAd.getBrandName();
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public String getExtra() {
        return null;
    }

    @Override
    public void enableClick() {
        setClickEnabled(true);
    }

    @Override
    public void disableClick() {
        setClickEnabled(false);
    }

    /**
     * Public and mutable, so code outside this class can read or change them, and bindViews only
     * ever appends to them.
     */
    public List<View> clickViews = new ArrayList<>();
    public List<View> exposeViews = new ArrayList<>();
    public List<View> videoViews = new ArrayList<>();
    public View clickView;
    public View closeView;
}
