package com.evveza.adreader.ui.read;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

/**
 * The reader's settings and the push-notification state of the book being read. The settings are
 * stored as JSON under "read_setting_info".
 */
public class ReadConfig {
    private static final ReadConfig instance = new ReadConfig();
    private static final String KEY_SETTINGS = "read_setting_info";
    /** 1 when push notifications are on. */
    public int pushState;
    /** 1 when the current book's updates are pushed. */
    public int bookPushState;
    public boolean jumpToNotificationSettings;
    private ReadSettingInfo readSettingInfo;

    public static ReadConfig getInstance() {
        return instance;
    }

    public synchronized ReadSettingInfo getReadSettingInfo() {
        if (readSettingInfo == null) {
            String json = DefaultKV.getInstance(EvveZaApplication.getContext()).getString(KEY_SETTINGS, null);
            readSettingInfo = json == null ? new ReadSettingInfo() : new Gson().fromJson(json, ReadSettingInfo.class);
        }
        return readSettingInfo;
    }

    public synchronized void saveReadSettingInfo() {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_SETTINGS, new Gson().toJson(getReadSettingInfo()));
    }
}
