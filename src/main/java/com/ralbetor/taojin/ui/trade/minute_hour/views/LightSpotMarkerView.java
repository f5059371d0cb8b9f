/*
 * Draws a pill-shaped bubble with a coloured spot at one end and the message beside it, sized from
 * the text. The constructor measures it at once, so the measured width and height are known before
 * it is laid out. setData requests a new layout because a new text changes the width. setScaleType
 * only moves the spot and the text, without measuring again.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A message pinned to the last point of the minute chart: a bubble with the text and a spot at the
 * end that sits on the point. Scale types 1 and 4 put the spot at the right end (points right of
 * the chart's centre), 2 and 3 at the left end. Measured on creation, so its size is known before
 * it is placed.
 */
public class LightSpotMarkerView extends View {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String message;
    /**
     * The default of 1 puts the spot at the right end.
     */
    private int scaleType = 1;

    public LightSpotMarkerView(Context context, String message) {
        super(context);
        this.message = message;
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        bubblePaint.setColor(Color.parseColor("#B3333333"));
        spotPaint.setColor(Color.parseColor("#F74F54"));
        // onMeasure ignores the specs and sizes the view from the text alone.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    /**
     * The text and its direction: "0" up (red spot), anything else down (green spot).
     */
    public void setData(String message, String direction) {
        this.message = message;
        // Direction "0" gives the red spot; any other value, null included, gives the green one.
        spotPaint.setColor(Color.parseColor("0".equals(direction) ? "#F74F54" : "#0CB46A"));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Height is the text line plus one descent above and below, and width adds a full height
        // on each side of the text. A line of 14 with descent 3 gives height 20, and a 60-pixel
        // text then gives width 100.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * metrics.descent);
        setMeasuredDimension((int) Math.ceil(textPaint.measureText(message) + 2 * height), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The spot's centre lies half a height in from its end, with a radius of a quarter height.
        float h = getHeight(), w = getWidth(), spotX = scaleType == 1 || scaleType == 4 ? w - h / 2 : h / 2;
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, bubblePaint);
        canvas.drawCircle(spotX, h / 2, h / 4, spotPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // When the spot is on the left, the text starts a full height in to clear it, otherwise
        // half a height in; the baseline centres the text vertically.
        canvas.drawText(message, spotX < w / 2 ? h : h / 2, h / 2 - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
