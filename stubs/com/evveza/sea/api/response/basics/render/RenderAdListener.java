/*
 * Stand-in for the ad SDK, which can't be had: hears what happens to a rendered ad.
 */
package com.evveza.sea.api.response.basics.render;

public interface RenderAdListener {
}
