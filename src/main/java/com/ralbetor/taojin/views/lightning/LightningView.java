/*
 * Keeps the last MAX_TICKS ticks as strings: setPriceList replaces them all and setPrice appends
 * one, dropping the oldest. Until setAnchor supplies a height and two different price bounds,
 * onDraw draws nothing. The line and spot are redrawn from the newest two ticks on every frame.
 */
package com.ralbetor.taojin.views.lightning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The live price over the minute chart: a dashed line at the latest tick across the chart and a
 * spot where the price line ends, red when the last tick rose and green when it fell. The chart
 * gives its geometry through setAnchor; the ticks come from the price feed.
 */
public class LightningView extends View {

    private static final int MAX_TICKS = 60;
    private final List<String> prices = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String typeCode;
    private float left;
    private float right;
    private float pointX;
    private float height;
    private double upper;
    private double lower;

    public LightningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#FF9300"));
        linePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /** The recent ticks, oldest first. */
    public void setPriceList(List<String> list) {
        prices.clear();
        // Copies only the newest MAX_TICKS entries. For example, a list of 100 keeps entries 40 to
        // 99.
        prices.addAll(list.subList(Math.max(0, list.size() - MAX_TICKS), list.size()));
        invalidate();
    }

    /** One new tick. */
    public void setPrice(String price) {
        prices.add(price);
        if (prices.size() > MAX_TICKS) prices.remove(0);
        invalidate();
    }

    /** Plotting area (x from left to right, height), the x of the line's end and the price range. */
    public void setAnchor(float left, float right, float pointX, double upper, double lower, float height) {
        // The same geometry reported again does not trigger a redraw.
        if (left == this.left && right == this.right && pointX == this.pointX && upper == this.upper
                && lower == this.lower && height == this.height) return;
        this.left = left;
        this.right = right;
        this.pointX = pointX;
        this.upper = upper;
        this.lower = lower;
        this.height = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // upper == lower would divide by zero in the mapping below.
        if (prices.isEmpty() || upper == lower || height == 0) return;
        try {
            double last = Double.parseDouble(prices.get(prices.size() - 1));
            // With a single tick it is compared with itself, so the spot is red.
            double before = prices.size() > 1 ? Double.parseDouble(prices.get(prices.size() - 2)) : last;
            // The price is clamped to [lower, upper], with upper at y 0 and lower at y height. For
            // example, upper 110, lower 100, height 200 and last 104 give y 120.
            float y = (float) ((upper - Math.max(lower, Math.min(upper, last))) / (upper - lower) * height);
            canvas.drawLine(left, y, right, y, linePaint);
            spotPaint.setColor(Color.parseColor(last >= before ? "#F74F54" : "#0CB46A"));
            canvas.drawCircle(pointX, y, 3 * getResources().getDisplayMetrics().density, spotPaint);
        } catch (NumberFormatException e) {
            // A tick that is not a number clears all ticks, so nothing shows until new ticks
            // arrive.
            prices.clear();
        }
    }
}
