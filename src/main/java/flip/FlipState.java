package flip;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * Reader state kept across screens: pushMode 1 lets a serial book offer update notifications.
 */
public class FlipState {
    public static final FlipState INSTANCE = new FlipState();

    public int getPushMode() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getInt("push_mode", 1);
    }
}
