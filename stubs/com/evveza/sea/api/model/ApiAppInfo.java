/*
 * Stand-in for the ad SDK, which can't be had: the app an ad promotes.
 */
package com.evveza.sea.api.model;

public class ApiAppInfo {
    public String appName;
}
