/*
 * Reads the stored cash-raffle configuration JSON from the key-value store and parses it into a
 * bean with Gson, fresh on each call.
 */
package com.evveza.adreader.util.cache;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

/**
 * The cash-raffle configuration, stored as JSON under "cash_raffle_cfg" in the key-value store.
 */
public class RaffleCache {
    private static final RaffleCache instance = new RaffleCache();

    public static RaffleCache getInstance() {
        return instance;
    }

    public AppBasicInfo.CashRaffleCfgBean getCashRaffleCfg() {
        String json = DefaultKV.getInstance(EvveZaApplication.getContext()).getString("cash_raffle_cfg", null);
        // A missing key gives null rather than an empty bean.
        return json == null ? null : new Gson().fromJson(json, AppBasicInfo.CashRaffleCfgBean.class);
    }
}
