/*
 * Holds view references only: every field is public and set from outside, nothing here creates or
 * checks them, and any field never assigned stays null for whoever reads it.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The views of the reading screen that the page loader drives.
 */
public class PageWidgets {
    public PageView pageView;
    public ViewGroup backgroundContainer;
    public View coverView;
    public View bookDetailView;
    public ImageView leftEdgeImage;
    public ImageView rightEdgeImage;
    public ViewGroup pageContainer;
    public View payingView;
    public View recomView;
    public View bottomView;
    public ViewGroup adContainer;
    public ViewGroup adBannerContainer;
}
