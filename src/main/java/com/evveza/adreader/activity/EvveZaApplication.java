package com.evveza.adreader.activity;

import android.app.Application;
import android.content.Context;

import com.evveza.adreader.service.db.ReadStats;

/**
 * The app's Application: hands its context to code that has none.
 */
public class EvveZaApplication extends Application {
    private static EvveZaApplication instance;
    /** True until the new-user report has been sent. */
    public boolean isNewUser;

    public static EvveZaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isNewUser = !ReadStats.isNewUserReported();
    }
}
