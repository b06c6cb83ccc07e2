/*
 * Stand-in for the ad SDK, which can't be had: the data of one loaded ad.
 */
package com.evveza.sea.api.response;

import android.content.Context;

import com.evveza.sea.api.media.ApiMediaView;
import com.evveza.sea.api.model.ApiAppInfo;

import java.util.List;

import mediaview.InnerClickedListener;

public class ApiAd {
    public String title;
    public String description;
    public String advertiser;
    public String iconUrl;
    public List<String> imageUrls;
    public String brandName;
    public ApiAppInfo appInfo;
    public ReportInfo reportInfo;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getBrandName() {
        return brandName;
    }

    public ApiAppInfo getAppInfo() {
        return appInfo;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public ApiMediaView createMediaView(Context context, InnerClickedListener listener) {
        return new ApiMediaView(context);
    }
}
