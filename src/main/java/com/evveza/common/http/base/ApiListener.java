/*
 * Receives a postAsync result on the main thread, split into success and failure.
 */
package com.evveza.common.http.base;

public interface ApiListener {
    void onResponse(ApiResponse response);

    void onFailure(int code, String msg);
}
