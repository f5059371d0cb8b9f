/*
 * Turns prices, changes and money amounts into display text and writes it, together with a colour
 * resource, into a TextView through one helper. Every decimal string comes from format, which
 * rounds HALF_UP, so all displayed numbers round the same way; the float-returning money helpers
 * use Math.round instead. Callers pick the overload by product type: integer-priced quotes come as
 * strings or ints, and tenths-priced quotes come as floats.
 */
package com.ralbetor.taojin.util;

import android.content.Context;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Text of prices and money, and the colour (a colour resource) of the view showing it. Money from
 * the server is in cents. A quote is an integer: whole units for integer-priced products (passed
 * here as a String) and tenths for the others (passed as a number).
 */
public class PriceFormatter {

    private static void show(Context context, TextView textView, int color, String text) {
        // Resources.getColor takes a colour resource id, not an ARGB value.
        textView.setTextColor(context.getResources().getColor(color));
        textView.setText(text);
    }

    private static String format(double value, String pattern) {
        // A new DecimalFormat is built on each call. The pattern fixes the number of decimals (for
        // example "0.00" always gives two), and the decimal separator follows the default locale.
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * Price of an integer-priced product, e.g. "3512" or "3512.0" shows "3512".
     */
    public static void setPriceText(Context context, TextView textView, int color, String price) {
        // Parsing as a float and then casting truncates toward zero, so "3512.9" shows "3512".
        show(context, textView, color, String.valueOf((int) Float.parseFloat(price)));
    }

    /**
     * Quote in tenths, e.g. 35125 shows "3512.5".
     */
    public static void setPriceText(Context context, TextView textView, int color, float price) {
        show(context, textView, color, formatPrice(price));
    }

    public static String formatPrice(float price) {
        // Dividing by 10 turns tenths into units before rounding to one decimal.
        return format(price / 10, "0.0");
    }

    /**
     * Rise or fall of an integer-priced product, e.g. "+5".
     */
    public static void setChangeSize(Context context, TextView textView, int color, int price, int reference) {
        // Only a rise gets "+", because a fall already carries "-" and no change shows "0"; for
        // example, 3507 against 3512 shows "-5".
        show(context, textView, color, (price > reference ? "+" : "") + (price - reference));
    }

    /**
     * Rise or fall of a quote in tenths, e.g. 35125 against 35110 shows "+1.5".
     */
    public static void setChangeSize(Context context, TextView textView, int color, float price, float reference) {
        // Same sign rule, with the difference taken in tenths and then scaled: 35110 against 35125
        // gives -15 / 10, shown as "-1.5".
        show(context, textView, color, (price > reference ? "+" : "") + format((price - reference) / 10, "0.0"));
    }

    public static void setChangePercent(Context context, TextView textView, int color, float price, float reference) {
        show(context, textView, color, calcQuoteChange(price, reference));
    }

    /**
     * Rise or fall against the reference price in percent, e.g. "+1.25%".
     */
    public static String calcQuoteChange(float price, float reference) {
        // The difference as a percent of the reference: 10125 against 10000 gives 125 / 10000 *
        // 100 = 1.25, shown as "+1.25%".
        return (price > reference ? "+" : "") + format((price - reference) / reference * 100, "0.00") + "%";
    }

    /**
     * Cents as yuan, e.g. 1250 gives "12.50".
     */
    public static String formatAmount(float cents) {
        // 1250 / 100 = 12.5, formatted with "0.00" as "12.50"; a negative amount keeps its minus
        // sign.
        return format(cents / 100, "0.00");
    }

    public static String formatAmount(Context context, float cents) {
        return formatAmount(cents);
    }

    /**
     * Cents as yuan, rounded to the cent.
     */
    public static float convertMoney(Context context, float cents) {
        // Rounds to whole cents first and then divides: 1249.6 becomes 1250 and then 12.5.
        return Math.round(cents) / 100f;
    }

    /**
     * Yuan rounded to the cent.
     */
    public static float roundMoney(Context context, float yuan) {
        // Scales to cents, rounds and scales back, so 12.345 becomes about 1234.5, then 1235, then
        // 12.35, within float precision.
        return Math.round(yuan * 100) / 100f;
    }

    /**
     * An amount in cents (balance, closed profit) shown in yuan.
     */
    public static void setMoneyText(Context context, TextView textView, int color, float cents) {
        show(context, textView, color, formatAmount(cents));
    }

    /**
     * An amount already in yuan (floating profit, total value), e.g. "12.50".
     */
    public static void setFloatingText(Context context, TextView textView, int color, float yuan) {
        // Unlike setMoneyText, this does no division, so the value is formatted as given.
        show(context, textView, color, format(yuan, "0.00"));
    }

    /**
     * A rate given in percent, e.g. 12.5 gives "12.50%".
     */
    public static String formatRate(double rate) {
        return format(rate, "0.00") + "%";
    }

    public static void setTimeText(Context context, TextView textView, int color, String time) {
        show(context, textView, color, time);
    }
}
