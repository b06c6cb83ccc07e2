package com.evveza.adreader.activity;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: hands its context to code that has none.
 */
public class EvveZaApplication extends Application {
    private static EvveZaApplication instance;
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
    }
}
