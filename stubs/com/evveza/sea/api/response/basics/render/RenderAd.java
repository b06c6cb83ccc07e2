/*
 * Stand-in for the ad SDK, which can't be had: a loaded ad that can be rendered.
 */
package com.evveza.sea.api.response.basics.render;

public interface RenderAd {
    int getAdType();
}
