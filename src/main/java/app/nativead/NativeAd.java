/*
 * Defines what a rendered native ad exposes: text, icon, image and app metadata, report info, a
 * media view built from a Context, click enabling, and binding of host views with a callback.
 * Callers receive these objects through NativeAdLoadListener.
 */
package app.nativead;

import android.content.Context;
import android.view.View;

import com.evveza.sea.api.media.ApiMediaView;
import com.evveza.sea.api.model.ApiAppInfo;
import com.evveza.sea.api.response.ReportInfo;
import com.evveza.sea.api.response.basics.render.RenderAd;

import java.util.List;

import mediaview.InnerClickedListener;

public interface NativeAd extends RenderAd {

    String getAdSource();

    ApiAppInfo getAppInfo();

    String getTitle();

    String getDescription();

    String getAdvertiser();

    int getPriority();

    ReportInfo getReportInfo();

    String getIconUrl();

    List<String> getImageUrls();

    ApiMediaView createMediaView(Context context, InnerClickedListener listener);

    boolean isVideo();

    int getVideoDuration();

    String getBrandName();

    boolean isDownloadApp();

    int getInteractionType();

    String getExtra();

    void enableClick();

    void disableClick();

    /**
     * The skip and download views are passed on their own, while click, exposure and video views
     * come as lists that implementations may keep between calls.
     */
    void bindViews(View container, View skipView, View downloadView, List<View> clickViews, List<View> expViews, List<View> videoViews, NativeAdCallback adCallback);

    void prepare(Context context);
}
