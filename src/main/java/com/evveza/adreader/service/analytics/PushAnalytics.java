package com.evveza.adreader.service.analytics;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.http.base.ApiClient;
import com.google.gson.JsonObject;

/**
 * Tells the push service how far the user has read the book they were notified of.
 */
public class PushAnalytics {
    public static void updateReadProgress(JsonObject readRecord) {
        ApiClient.postAsync(EvveZaApplication.getContext(), "report/push", readRecord, null);
    }
}
