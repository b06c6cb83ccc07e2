/*
 * Stand-in for the ad SDK, which can't be had: the full-screen ad layer. It answers the ad interval (from the ad config, 5 by
 * default), skips and blocks no ad, turns ads off for a book's first freeChapters chapters, and
 * draws an ad page as a plain box with the word AD; no ad is loaded.
 */
package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evveza.sea.ad.bean.read.ReadAdBean;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

import adtouch.AdTouchResult;
import readad.ReadAdSettings;

public class AdPageLayer2 {
    private static final int DEFAULT_INTERVAL = 5;
    private ReadAdBean config;
    private boolean adPageShowing;

    public interface TouchCallback {
        void onResult(AdTouchResult result);
    }

    public AdPageLayer2(Activity activity) {
    }

    public void init(ViewGroup pageContainer, AdPageLayer2Callback callback) {
    }

    public void setAdConfig(ReadAdBean config) {
        this.config = config;
    }

    public int getAdInterval() {
        return config != null && config.adInterval > 0 ? config.adInterval : DEFAULT_INTERVAL;
    }

    public boolean isAdDisabled(boolean isRecom, int chapterNo, ReadAdSettings settings) {
        return settings != null && chapterNo <= settings.freeChapters;
    }

    public void draw(Bitmap bitmap, int bgColor, int textColor) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        canvas.drawRect(w * 0.1f, h * 0.3f, w * 0.9f, h * 0.7f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(w / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("AD", w / 2, h / 2 + w / 18, paint);
    }

    public void dispatchTouch(MotionEvent event, int action, int index, TouchCallback callback) {
        if (action == MotionEvent.ACTION_UP) {
            callback.onResult(new AdTouchResult(false));
        }
    }

    public void onAdPageShown(int position) {
        adPageShowing = true;
    }

    public void onAdPageResumed(int position) {
        adPageShowing = true;
    }

    public void onNormalPageShown() {
        adPageShowing = false;
    }

    public void onAdPageLeft() {
        adPageShowing = false;
    }

    public boolean isShowing() {
        return adPageShowing;
    }

    public boolean isAdShowing() {
        return adPageShowing;
    }

    public boolean isAdVisible() {
        return adPageShowing;
    }

    public boolean isInterstitialShowing() {
        return false;
    }

    public boolean isAdReadyAt(int position) {
        return true;
    }

    public boolean shouldSkipAd() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean canFlip() {
        return true;
    }

    public boolean isPendingRemove() {
        return false;
    }

    public void setTheme(int theme, int skinIndex) {
    }

    public void setLayoutHeight(int height) {
    }

    public void setRemoveCoverListener(AdRemoveCoverView.Listener listener) {
    }

    public void setTrace(String trace) {
    }

    public void preload() {
    }

    public void resetCount() {
    }

    public void refresh() {
    }

    public void hide() {
        adPageShowing = false;
    }

    public void onPageStart() {
    }

    public void release() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
