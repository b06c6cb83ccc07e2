/*
 * Stand-in for the ad SDK, which can't be had: a request for an ad of one slot.
 */
package com.evveza.sea.ad.base.request;

public class AdRequest {
    public final String slotId;

    public AdRequest(String slotId) {
        this.slotId = slotId;
    }
}
