/*
 * Talks to the content server over HttpURLConnection. get and post both go through request, which
 * sends an optional JSON body and returns the response text only for HTTP 200. post parses that
 * text into an ApiResponse. postAsync runs post on the shared background executor and gives the
 * result to a listener on the main thread.
 */
package com.evveza.common.http.base;

import android.content.Context;

import com.evveza.adreader.R;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON over HTTP to the content server. Its address is the string resource api_base_url, unless
 * the key-value store holds another under "api_base_url".
 */
public class ApiClient {
    /**
     * The stored override is read on every call, so changing it takes effect on the next request.
     */
    public static String baseUrl(Context context) {
        return DefaultKV.getInstance(context).getString("api_base_url", context.getString(R.string.api_base_url));
    }

    /** GET; the body, or null when the server can't be reached or answers an error. */
    public static String get(Context context, String path) {
        return request(context, path, null);
    }

    /** POSTs the body as JSON and parses the answer; code -1 when the server can't be reached. */
    public static ApiResponse post(Context context, String path, Object body) {
        String answer = request(context, path, new Gson().toJson(body));
        // A null answer, from a non-200 status or an IO failure, becomes code -1 below, so post
        // never returns null for it.
        ApiResponse response = answer == null ? null : new Gson().fromJson(answer, ApiResponse.class);
        if (response == null) {
            response = new ApiResponse();
            response.code = -1;
            response.msg = "network error";
        }
        return response;
    }

    /** POSTs in the background; the listener hears the server's code on the UI thread. */
    public static void postAsync(Context context, String path, Object body, ApiListener listener) {
        // Submitted at MEDIUM priority, so HIGH and IMMEDIATE tasks already waiting on the shared
        // executor run first.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.MEDIUM) {
            @Override
            public void run() {
                ApiResponse response = post(context, path, body);
                if (listener != null) {
                    YYHandler.getInstance().runOnUi(() -> {
                        // Code 0 is the only success; any other code, including the -1 from a
                        // failed request, goes to onFailure.
                        if (response.code == 0) {
                            listener.onResponse(response);
                        } else {
                            listener.onFailure(response.code, response.msg);
                        }
                    });
                }
            }
        });
    }

    private static String request(Context context, String path, String json) {
        HttpURLConnection connection = null;
        try {
            // The path is appended directly to the base URL, with no separator added between them.
            connection = (HttpURLConnection) new URL(baseUrl(context) + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Only a JSON body turns on output, which makes HttpURLConnection send a POST; without
            // a body the request stays a GET.
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request; any status other than 200, such as 201 or 204,
            // counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8 KB chunks until read signals the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            // Timeouts, refused connections and malformed URLs all end here as null.
            return null;
        } finally {
            // The connection is released on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
