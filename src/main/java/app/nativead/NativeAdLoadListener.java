/*
 * Receives either the list of loaded native ads or an error code and message.
 */
package app.nativead;

import java.util.List;

public interface NativeAdLoadListener {
    void onAdsLoaded(List<NativeAd> ad);
    void onError(int code, String message);
}
