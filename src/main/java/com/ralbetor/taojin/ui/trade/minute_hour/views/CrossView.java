/*
 * Draws the cross-hair and its caption, driven wholly by show and hide. show stores the point and
 * text and redraws, and hide clears the text. onDraw draws nothing while the text is null. The
 * point is in this view's own coordinates.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cross-hair over the minute chart: a vertical and a horizontal line through the touched
 * minute and its time, price and change in a box at the top, on the side away from the point.
 */
public class CrossView extends View {

    private final Paint linePaint = new Paint();
    private final Paint boxPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pointX;
    private float pointY;
    private String text;

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The caption text is 11 density-independent pixels, scaled by the screen density.
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#939AA5"));
        boxPaint.setColor(Color.parseColor("#CC333333"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
    }

    public void show(float x, float y, String text) {
        this.pointX = x;
        this.pointY = y;
        this.text = text;
        invalidate();
    }

    public void hide() {
        text = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) return;
        // Both lines span the whole view, not just the chart area.
        canvas.drawLine(pointX, 0, pointX, getHeight(), linePaint);
        canvas.drawLine(0, pointY, getWidth(), pointY, linePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The descent doubles as padding; the box is the text width plus that padding on each
        // side.
        float pad = metrics.descent, width = textPaint.measureText(text) + 2 * pad;
        // On a 300-pixel view, a point at x 200 is past the middle and the box goes to the left
        // edge; at x 100 it goes to the right edge.
        float left = pointX > getWidth() / 2f ? 0 : getWidth() - width;
        canvas.drawRect(left, 0, left + width, metrics.descent - metrics.ascent + 2 * pad, boxPaint);
        // The ascent is negative, so pad minus ascent puts the baseline one ascent below the top
        // padding.
        canvas.drawText(text, left + pad, pad - metrics.ascent, textPaint);
    }
}
