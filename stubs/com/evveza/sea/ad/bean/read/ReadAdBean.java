/*
 * Stand-in for the ad SDK, which can't be had: the reader's ad configuration; adInterval is the number of pages between full-screen ads (0 = the default).
 */
package com.evveza.sea.ad.bean.read;

public class ReadAdBean {
    public int adInterval;
}
