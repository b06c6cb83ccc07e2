/*
 * Stand-in for the ad SDK, which can't be had: the reader's ad state, kept between visits.
 */
package com.evveza.sea.ad.bean.read;

public class ReadAdState {
    public int adPagesShown;
}
