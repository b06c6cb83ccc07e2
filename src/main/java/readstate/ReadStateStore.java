/*
 * Saves ReadAdState as Gson JSON under the key "read_ad_state" and reads it back, returning a new
 * ReadAdState when nothing is stored yet.
 */
package readstate;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.evveza.sea.ad.bean.read.ReadAdState;
import com.google.gson.Gson;

/**
 * Keeps the reader's ad state in the key-value store.
 */
public class ReadStateStore {
    public static ReadAdState getReadState() {
        String json = DefaultKV.getInstance(EvveZaApplication.getContext()).getString("read_ad_state", null);
        return json == null ? new ReadAdState() : new Gson().fromJson(json, ReadAdState.class);
    }

    /**
     * Each save replaces the whole stored JSON with the passed state.
     */
    public static void setReadState(ReadAdState state) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("read_ad_state", new Gson().toJson(state));
    }
}
