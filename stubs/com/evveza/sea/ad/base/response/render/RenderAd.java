/*
 * Stand-in for the ad SDK, which can't be had: an ad the SDK can render.
 */
package com.evveza.sea.ad.base.response.render;

public interface RenderAd {
}
