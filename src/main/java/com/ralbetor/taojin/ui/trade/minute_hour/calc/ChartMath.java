/*
 * Static helpers for the minute chart: a padded price range around an average, percent and decimal
 * formatting, text measurement with a new Paint on each call, and a max/min pair from a float
 * array.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.calc;

import android.graphics.Paint;
import android.graphics.Rect;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;

public class ChartMath {

    /**
     * Returns {upper, lower} centred on ave, using the larger distance from ave plus 7.5%
     * headroom; e.g. bottom 90, top 110, ave 100 gives distance 10.75 and {110.75, 89.25}.
     */
    public synchronized static double[] computeRange(double bottom, double top, double ave) {
        double[] res = new double[2];

        double distance = Math.abs(bottom - ave) > Math.abs(ave - top) ? Math.abs(bottom - ave) : Math.abs(ave - top);

        distance = distance * 1.075;

        res[0] = ave + distance;
        res[1] = ave - distance;

        return res;
    }


    public static float measureTextWidth(Paint paint, String text){
        return paint.measureText(text);
    }

    /**
     * Scales a fraction to a percent with two decimals, e.g. 0.01234 becomes "1.23%".
     */
    public static String formatPercent(double percent) {
        Double count = percent * 100;
        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(2);
        String newStr = df.format(count) + "%";
        return newStr;
    }


    //测试给定文本的宽度
    public static int textWidth(float textSize, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    //测试给定文本高度
    public static int textHeight(float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        // The height comes from this fixed sample text, so every caller gets the same value
        // whatever it draws.
        String text = "8.88";
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static float textLineHeight(float textSize){
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so this difference is the full line height, rounded up to a whole
        // pixel.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }


    /**
     * Returns {max, min} from a sorted copy, so the caller's array keeps its order; null or empty
     * input gives {0, 0}.
     */
    public synchronized static float[] minMax(float[] values) {
        if (values == null || values.length == 0) return new float[]{0, 0};
        float[] sorted = values.clone();
        Arrays.sort(sorted);
        return new float[]{sorted[sorted.length - 1], sorted[0]};
    }


    /**
     * 保留数据精度
     *
     * @param scale 精度
     * @param v     原始数据double
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        // Going through Double.toString rounds the printed decimal, so 2.675 at scale 2 gives 2.68
        // under HALF_UP; dividing by one only applies the scale.
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
