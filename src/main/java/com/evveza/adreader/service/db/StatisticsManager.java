/*
 * Builds usage-event parameter maps and posts events to "report/event". Callers build params with
 * buildParams, which adds the book id and trace, extend the trace with appendTrace as the user
 * moves on, and pass the result to event or onEvent; both post the same body.
 */
package com.evveza.adreader.service.db;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.http.base.ApiClient;

import java.util.HashMap;

/**
 * Usage events, posted to the server with their parameters and the trace of how the user got
 * there.
 */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    /**
     * Copies extra first, so the caller's map is left unchanged, then puts bookId and trace,
     * replacing any entries with those keys; extra must not be null, as the HashMap copy
     * constructor throws on it.
     */
    public HashMap<String, String> buildParams(int bookId, String trace, HashMap<String, String> extra) {
        HashMap<String, String> params = new HashMap<>(extra);
        params.put("bookId", String.valueOf(bookId));
        params.put("trace", trace);
        return params;
    }

    /**
     * Wraps the single string under the key "extra", then takes the map overload above.
     */
    public HashMap<String, String> buildParams(int bookId, String trace, String extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("extra", extra);
        return buildParams(bookId, trace, params);
    }

    /** The trace with this event and book appended, as "trace>eventId:bookId". */
    public String appendTrace(String trace, String eventId, String bookId) {
        String step = eventId + ":" + bookId;
        // Example: a null or empty trace with event "read" and book "1000" gives "read:1000"; the
        // trace "shelf:5" then gives "shelf:5>read:1000".
        return trace == null || trace.isEmpty() ? step : trace + ">" + step;
    }

    public void onEvent(String eventId, String action, HashMap<String, String> params) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("eventId", eventId);
        body.put("action", action);
        body.put("params", params);
        ApiClient.postAsync(EvveZaApplication.getContext(), "report/event", body, null);
    }

    public void event(String eventId, String action, HashMap<String, String> params) {
        onEvent(eventId, action, params);
    }
}
