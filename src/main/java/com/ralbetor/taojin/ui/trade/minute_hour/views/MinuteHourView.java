/*
 * Draws a session's minute chart from the list given to setData and holds the geometry shared with
 * the cross-hair and the lightning view. setProductId must come before setData, because the price
 * unit it sets chooses the label format. setData then fixes the price bounds and the label widths,
 * from which every later size derives. onDraw lays out grid, labels and both lines from that state
 * and hands the lightning view the position of the last point, and touches map x back to a minute
 * for the cross-hair. refresh empties the data, so drawing and touch handling stop until the next
 * setData.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.trade.minute_hour.calc.ChartMath;
import com.ralbetor.taojin.ui.trade.minute_hour.entity.MinuteHourBean;
import com.ralbetor.taojin.views.lightning.LightningView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The minute chart: the price of each minute of the session and its running average over a grid,
 * prices on the left, the change against the previous close on the right, times below. The price
 * range is centred on the previous close. Touching the chart moves the cross-hair to the nearest
 * minute; the lightning view marks the live price at the end of the line.
 */
public class MinuteHourView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<MinuteHourBean> hourBeans = new ArrayList<>();
    private ArrayList<String> timeLabels = new ArrayList<>();
    /**
     * Chosen again in setData from the type code and the price unit.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0");
    /** Points per shown price unit: the quotes are integers x10 unless the product is quoted whole. */
    private double priceUnit = 10;
    private double yesterdayPrice;
    private double upper;
    private double lower;
    private float mLeftPriceTextWidth;
    private float rightTextWidth;
    private float textHeight;
    /**
     * While resting, the lightning view is hidden and not repositioned.
     */
    private boolean rest;
    private CrossView crossView;
    private LightningView lightningView;

    public MinuteHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(Color.parseColor("#3F8FFF"));
        averagePaint.setStyle(Paint.Style.STROKE);
        averagePaint.setStrokeWidth(density);
        averagePaint.setColor(Color.parseColor("#FF9300"));
        gridPaint.setColor(Color.parseColor("#E5E5E5"));
        textPaint.setTextSize(10 * density);
        // Line height from ChartMath, used for label positions and for the room kept for the
        // times.
        textHeight = ChartMath.textLineHeight(textPaint.getTextSize());
    }

    public void setLightingView(LightningView lightningView) {
        this.lightningView = lightningView;
    }

    public void setProductId(String productId) {
        priceUnit = AppState.isIntegerPrice(productId) ? 1 : 10;
    }

    public void bindCrossView(CrossView crossView, String typeCode) {
        this.crossView = crossView;
    }

    /**
     * Draws the minutes (their prices in the quote's points) against the session's time labels; the
     * labels show the prices as the rest of the app does.
     */
    public void setData(ArrayList<MinuteHourBean> hourBeans, String typeCode, ArrayList<String> timeLabels, double yesterdayPrice) {
        // Copies the lists, so later changes by the caller do not reach the chart.
        this.hourBeans = new ArrayList<>(hourBeans);
        this.timeLabels = new ArrayList<>(timeLabels);
        this.yesterdayPrice = yesterdayPrice;
        // Type "HG_NI" shows two decimals, whole-priced products none and all others one. With
        // unit 10, a price of 35215 points shows as 3521.5.
        priceFormat = new DecimalFormat(TextUtils.equals("HG_NI", typeCode) ? "0.00" : priceUnit == 1 ? "0" : "0.0");
        // The bounds start at the previous close and widen to every price and average, so the
        // close always lies inside them.
        double top = yesterdayPrice, bottom = yesterdayPrice;
        for (MinuteHourBean bean : hourBeans) {
            top = Math.max(top, Math.max(bean.getPrice(), bean.average));
            bottom = Math.min(bottom, Math.min(bean.getPrice(), bean.average));
        }
        double[] range = ChartMath.computeRange(bottom, top, yesterdayPrice);
        // When ChartMath's first value is not above its second, the range falls back to one point
        // either side of the close.
        upper = range[0] > range[1] ? range[0] : yesterdayPrice + 1;
        lower = range[0] > range[1] ? range[1] : yesterdayPrice - 1;
        // The left margin fits the upper price label plus half a line of spacing.
        mLeftPriceTextWidth = textPaint.measureText(priceFormat.format(upper / priceUnit)) + textHeight / 2;
        // The right margin is measured on the upper bound's change negated, which carries a minus
        // sign when the bound is above the close, plus half a line of spacing.
        rightTextWidth = textPaint.measureText(ChartMath.formatPercent(-(upper - yesterdayPrice) / yesterdayPrice)) + textHeight / 2;
        invalidate();
    }

    /**
     * Clears the chart until new data comes.
     */
    public void refresh() {
        hourBeans = new ArrayList<>();
        timeLabels = new ArrayList<>();
        // The cross-hair is hidden too, since it points at minutes that are gone.
        if (crossView != null) crossView.hide();
        invalidate();
    }

    public void setIsRest(boolean rest) {
        this.rest = rest;
        if (lightningView != null) lightningView.setVisibility(rest ? View.GONE : View.VISIBLE);
    }

    public float getmLeftPriceTextWidth() {
        return mLeftPriceTextWidth;
    }

    /** Width of the plotting area (without the price and percent labels). */
    public float getTrueWidth() {
        // Zero when there is no data, which makes onDraw return early.
        return hourBeans.isEmpty() ? 0 : Math.max(getWidth() - mLeftPriceTextWidth - rightTextWidth, 0);
    }

    /** Height of the plotting area (without the time labels). */
    public float getExcludeTimeHeight() {
        // One and a half text lines are kept below the plot for the time labels.
        return hourBeans.isEmpty() ? 0 : Math.max(getHeight() - textHeight * 1.5f, 0);
    }

    /** Width of one minute. */
    public float getxUnit() {
        // Each time label is one slot, so the line covers only as much of the width as the minutes
        // received fill.
        return timeLabels.isEmpty() ? 0 : getTrueWidth() / timeLabels.size();
    }

    /** The row of a price inside the plotting area. */
    public float getPriceY(double price) {
        // Linear from upper at 0 to lower at the plot's bottom: with upper 3550, lower 3450 and
        // height 200, a price of 3500 maps to 100. Equal bounds give 0.
        return upper == lower ? 0 : (float) ((upper - price) / (upper - lower) * getExcludeTimeHeight());
    }

    private float pointX(int index) {
        // Minute i sits at the right edge of slot i, so the first point is one slot in and the
        // point for the last label is at the plot's right edge.
        return mLeftPriceTextWidth + getxUnit() * (index + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getExcludeTimeHeight(), right = mLeftPriceTextWidth + getTrueWidth();
        if (height == 0 || getTrueWidth() == 0) return;
        // Five lines each way split the plot into quarters.
        for (int i = 0; i <= 4; i++) {
            canvas.drawLine(mLeftPriceTextWidth, height * i / 4, right, height * i / 4, gridPaint);
            canvas.drawLine(mLeftPriceTextWidth + getTrueWidth() * i / 4, 0, mLeftPriceTextWidth + getTrueWidth() * i / 4, height, gridPaint);
        }
        double[] prices = {upper, yesterdayPrice, lower};
        int[] colors = {Color.parseColor("#F74F54"), Color.parseColor("#666666"), Color.parseColor("#0CB46A")};
        for (int i = 0; i < 3; i++) {
            // Upper label on the top line, close label at the middle, lower label just above the
            // plot's bottom.
            float y = i == 0 ? textHeight : i == 1 ? height / 2 + textHeight / 3 : height - textHeight / 4;
            textPaint.setColor(colors[i]);
            canvas.drawText(priceFormat.format(prices[i] / priceUnit), 0, y, textPaint);
            // The percent column starts a quarter line to the right of the plot.
            canvas.drawText(ChartMath.formatPercent((prices[i] - yesterdayPrice) / yesterdayPrice), right + textHeight / 4, y, textPaint);
        }
        textPaint.setColor(Color.parseColor("#939AA5"));
        float timeY = height + textHeight * 1.2f;
        // Only the first and last time labels are drawn, flush with the plot's left and right
        // edges.
        canvas.drawText(timeLabels.get(0), mLeftPriceTextWidth, timeY, textPaint);
        String last = timeLabels.get(timeLabels.size() - 1);
        canvas.drawText(last, right - textPaint.measureText(last), timeY, textPaint);
        Path line = new Path(), average = new Path();
        for (int i = 0; i < hourBeans.size(); i++) {
            float x = pointX(i);
            if (i == 0) {
                line.moveTo(x, getPriceY(hourBeans.get(i).getPrice()));
                average.moveTo(x, getPriceY(hourBeans.get(i).average));
            } else {
                line.lineTo(x, getPriceY(hourBeans.get(i).getPrice()));
                average.lineTo(x, getPriceY(hourBeans.get(i).average));
            }
        }
        canvas.drawPath(line, linePaint);
        canvas.drawPath(average, averagePaint);
        if (lightningView != null && !rest) {
            // Passes the plot's horizontal bounds, the last point's x, the price bounds and the
            // plot height, so the lightning view can place itself at the live price.
            lightningView.setAnchor(mLeftPriceTextWidth, right, pointX(hourBeans.size() - 1), upper, lower, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a cross-hair, data or slot width, the event is not consumed.
        if (crossView == null || hourBeans.isEmpty() || getxUnit() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps the parent from taking the drag while the cross-hair follows the finger.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Inverse of pointX: with a left margin of 40 and a slot of 2, x 51 gives
                // round(5.5) = 6, minus 1 is minute 5, drawn at 52.
                int index = Math.round((event.getX() - mLeftPriceTextWidth) / getxUnit()) - 1;
                // Clamped, so touches on the margins pick the first or last minute.
                index = Math.max(0, Math.min(hourBeans.size() - 1, index));
                MinuteHourBean bean = hourBeans.get(index);
                crossView.show(pointX(index), getPriceY(bean.getPrice()), bean.getTime() + "  " + priceFormat.format(bean.getPrice() / priceUnit)
                        + "  " + ChartMath.formatPercent(bean.getPercent()));
                return true;
            default:
                // Up, cancel and every other action hide the cross-hair.
                crossView.hide();
                return true;
        }
    }
}
