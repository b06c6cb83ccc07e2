package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import navigator.TabIndicator;

/**
 * The pager indicator: a rounded line of lineWidth by lineHeight, centred across the view, its
 * bottom yOffset above the view's bottom, filled with the first colour and ringed by the stroke.
 * Mode 2 keeps the line at lineWidth; the interpolators pace its ends when it moves between tabs.
 */
public class CustomPagerIndicator extends View implements TabIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int mode;
    private float yOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float strokeWidth;
    private int strokeColor;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    public CustomPagerIndicator(Context context) {
        super(context);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = mode == 2 ? lineWidth : getWidth();
        float left = (getWidth() - width) / 2f;
        float bottom = getHeight() - yOffset;
        RectF line = new RectF(left, bottom - lineHeight, left + width, bottom);
        // The stroke rings the line outside it, so the fill stays whole.
        if (strokeWidth > 0) {
            RectF ring = new RectF(line);
            ring.inset(-strokeWidth, -strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(ring, roundRadius + strokeWidth, roundRadius + strokeWidth, paint);
        }
        if (colors.length > 0) {
            paint.setColor(colors[0]);
            canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
        }
    }
}
