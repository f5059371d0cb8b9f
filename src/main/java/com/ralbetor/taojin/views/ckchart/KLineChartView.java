/*
 * setData hands the candles in and getData hands the same list back. onDraw scales every candle
 * into the space between a top and a bottom margin of one text height, using the high and low of
 * the whole list. onTouchEvent turns the finger's x into a candle index kept in touched, and
 * onDraw then marks that candle with a vertical line. The listener is fetched from
 * KLineListenerHolder on every event, so a new listener takes effect from the next touch. setNight
 * recolours only the text and grid paints.
 */
package com.ralbetor.taojin.views.ckchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralbetor.taojin.data.KLineListenerHolder;
import com.ralbetor.taojin.views.ckchart.entity.KLineBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Candles over the chart's width (rising red, falling green) with the highest and lowest price of
 * the range on the left. Touching a candle hands it to the K-line listener for the OHLC readout;
 * lifting the finger resets the readout.
 */
public class KLineChartView extends View {

    private final Paint candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final DecimalFormat priceFormat = new DecimalFormat("#0.00");
    private List<KLineBean> candles = new ArrayList<>();
    /**
     * Index of the candle under the finger, or -1 while no finger is down. onDraw draws the marker
     * line only for an index inside the list.
     */
    private int touched = -1;

    public KLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        // Starts in day colours.
        setNight(false);
    }

    public void setNight(boolean night) {
        textPaint.setColor(Color.parseColor(night ? "#80FFFFFF" : "#939AA5"));
        gridPaint.setColor(Color.parseColor(night ? "#333A4D" : "#E5E5E5"));
        invalidate();
    }

    public void setData(List<KLineBean> candles) {
        // The list is kept by reference, so later changes to it show at the next redraw.
        this.candles = candles;
        invalidate();
    }

    public List<KLineBean> getData() {
        return candles;
    }

    /**
     * Returns {high, low} over all candles. When every price is the same, the range is widened by
     * 1 on each side, so onDraw never divides by zero. For example, all prices at 10 give {11, 9}.
     */
    private float[] range() {
        float high = -Float.MAX_VALUE, low = Float.MAX_VALUE;
        for (KLineBean bean : candles) {
            high = Math.max(high, bean.high);
            low = Math.min(low, bean.low);
        }
        return high > low ? new float[]{high, low} : new float[]{high + 1, low - 1};
    }

    private float candleWidth() {
        // Each candle gets an equal slot of the width. The value is 0 for no candles, but
        // onTouchEvent returns before dividing by it in that case.
        return candles.isEmpty() ? 0 : (float) getWidth() / candles.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before layout gives a height or while there are no candles.
        if (candles.isEmpty() || getHeight() == 0) return;
        float[] range = range();
        // One text height is left free above and below the plot for the price labels. For example,
        // a 200 px view with 30 px text plots over 140 px starting at y 30.
        float top = textPaint.getTextSize(), height = getHeight() - 2 * top, width = candleWidth();
        // Pixels per price unit: price p sits at top + (high - p) * scale, so the high lands on
        // top and the low on top + height.
        float scale = height / (range[0] - range[1]);
        // Five grid lines split the plot into quarters, from its top edge to its bottom edge.
        for (int i = 0; i <= 4; i++) {
            canvas.drawLine(0, top + height * i / 4, getWidth(), top + height * i / 4, gridPaint);
        }
        for (int i = 0; i < candles.size(); i++) {
            KLineBean bean = candles.get(i);
            // close >= open counts as rising, so a candle that closes at its open is red.
            candlePaint.setColor(Color.parseColor(bean.close >= bean.open ? "#F74F54" : "#0CB46A"));
            float center = width * i + width / 2;
            canvas.drawLine(center, top + (range[0] - bean.high) * scale, center, top + (range[0] - bean.low) * scale, candlePaint);
            float bodyTop = top + (range[0] - Math.max(bean.open, bean.close)) * scale;
            // The body is kept at least 1 px tall, so a candle with open equal to close still
            // shows.
            float bodyBottom = Math.max(top + (range[0] - Math.min(bean.open, bean.close)) * scale, bodyTop + 1);
            // The body spans the middle 70% of the slot, leaving 15% free on each side.
            canvas.drawRect(width * i + width * 0.15f, bodyTop, width * (i + 0.85f), bodyBottom, candlePaint);
        }
        if (touched >= 0 && touched < candles.size()) {
            canvas.drawLine(width * touched + width / 2, 0, width * touched + width / 2, getHeight(), textPaint);
        }
        // The high label sits just above the plot's top edge, and the low label sits on the view's
        // bottom edge.
        canvas.drawText(priceFormat.format(range[0]), 0, top - 2, textPaint);
        canvas.drawText(priceFormat.format(range[1]), 0, getHeight() - 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KLineListenerHolder.KLineListener listener = KLineListenerHolder.getInstance().getListener();
        if (candles.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Stops parents such as a pager or scroll view from taking the gesture while the
            // finger slides along the candles.
            getParent().requestDisallowInterceptTouchEvent(true);
            // The slot under x is clamped to the list, so a finger past either edge selects the
            // first or last candle. For example, width 300 with 30 candles makes slots 10 px wide,
            // so x 95 gives index 9.
            touched = Math.max(0, Math.min(candles.size() - 1, (int) (event.getX() / candleWidth())));
            if (listener != null) listener.onKLineUpdate(candles.get(touched));
        } else {
            // Up, cancel and any other action clear both the marker and the readout.
            touched = -1;
            if (listener != null) listener.onReset();
        }
        invalidate();
        // Every event is consumed, so the move and up events of the gesture keep arriving.
        return true;
    }
}
