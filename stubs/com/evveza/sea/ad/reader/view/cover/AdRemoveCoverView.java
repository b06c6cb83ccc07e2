/*
 * Stand-in for the ad SDK, which can't be had: the cover offering to remove ads; only its listener type is used.
 */
package com.evveza.sea.ad.reader.view.cover;

public class AdRemoveCoverView {
    public interface Listener {
        void onRemoveAd();
    }
}
