/*
 * Queues runnables on the main looper so that background code can touch views; each call builds a
 * new Handler.
 */
package com.evveza.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts code to the main (UI) thread.
 */
public class YYHandler {
    private static final YYHandler instance = new YYHandler();

    public static YYHandler getInstance() {
        return instance;
    }

    public void runOnUi(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
