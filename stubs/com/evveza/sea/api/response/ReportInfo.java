/*
 * Stand-in for the ad SDK, which can't be had: where an ad's impressions and clicks are reported.
 */
package com.evveza.sea.api.response;

public class ReportInfo {
    public String reportUrl;
}
