/*
 * Holds four strings with a getter and setter each. Nothing here builds, checks or joins them.
 */
package com.evveza.adreader.bean.newUserRaffle;

/**
 * The footer's raffle hint in three pieces; totalDesc is the whole text, used to centre it.
 */
public class ReadDescBean {
    private String leftDesc;
    private String middleDesc;
    private String rightDesc;
    /**
     * Set apart from the three pieces; no setter keeps it equal to their concatenation, so callers
     * that change a piece must also set this.
     */
    private String totalDesc;

    public String getLeftDesc() {
        return leftDesc;
    }

    public void setLeftDesc(String leftDesc) {
        this.leftDesc = leftDesc;
    }

    public String getMiddleDesc() {
        return middleDesc;
    }

    public void setMiddleDesc(String middleDesc) {
        this.middleDesc = middleDesc;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public void setRightDesc(String rightDesc) {
        this.rightDesc = rightDesc;
    }

    public String getTotalDesc() {
        return totalDesc;
    }

    public void setTotalDesc(String totalDesc) {
        this.totalDesc = totalDesc;
    }
}
