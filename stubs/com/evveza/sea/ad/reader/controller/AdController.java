/*
 * Stand-in for the ad SDK, which can't be had: whether the user closed ads; never, here.
 */
package com.evveza.sea.ad.reader.controller;

public class AdController {
    private static final AdController instance = new AdController();

    public static AdController getInstance() {
        return instance;
    }

    public boolean isAdClosed() {
        return false;
    }
}
