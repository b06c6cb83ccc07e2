/*
 * Stand-in for the ad SDK, which can't be had: hears what happens to a single ad view.
 */
package com.evveza.sea.ad.base.view.single;

public interface SingleAdCallback {
}
