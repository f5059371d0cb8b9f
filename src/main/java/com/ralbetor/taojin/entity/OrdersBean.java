/*
 * Carries one open position. Fields from the order record are read-only except the stop
 * percentages and the overnight flag, while the quote fields after createTime have setters so they
 * can follow incoming prices. List adapters read the quote fields on every bind, so a change shows
 * once the list is redrawn.
 */
package com.ralbetor.taojin.entity;

import com.ralbetor.taojin.R;

import java.io.Serializable;

/**
 * An open position. Money (amount, fee) is in cents; flag 0 is buy up, any other buy down;
 * profitLimit/lossLimit are whole percentages. The fields after createTime are set by the app from
 * the live quotes.
 */
public class OrdersBean implements Serializable {

    private int orderId;
    private String orderNo;
    private int typeId;
    private String productName;
    private int flag;
    /**
     * Also the divisor of amount, so it must not be 0 for rows that show the stake per lot.
     */
    private int quantity;
    /**
     * A cent string that is divided by quantity and then by 100 to give the stake per lot: "20000"
     * over 2 lots is 100 yuan per lot.
     */
    private String amount;
    private String fee;
    /**
     * A price string that OnceDismissalAdapter parses with Float.parseFloat, so it must hold a
     * number.
     */
    private String openPrice;
    /**
     * Profit or loss per price point and lot.
     */
    private float fluPrice;
    private String profitLimit;
    private String lossLimit;
    /**
     * 0 when no stop price is set.
     */
    private float profitLimitPrice;
    private float lossLimitPrice;
    /**
     * 1 when the position is held overnight.
     */
    private int holdNight;
    /**
     * Empty when the order was bought without a coupon.
     */
    private String couponId;
    private String createTime;

    /**
     * Boxed so that null can mean no quote yet; OnceDismissalAdapter writes the latest price only
     * when it is non-null.
     */
    private Float mCurrentPrice;
    /**
     * Floating profit/loss; 0 until the first quote, since the list adapters unbox it unchecked.
     */
    private Float strQuoteChange = 0f;
    /**
     * Boxed and null until set, unlike strQuoteChange, so any caller that unboxes it must check
     * for null first.
     */
    private Float strAllValue;
    /**
     * Holds a color resource id, not an ARGB value; grey until the first quote.
     */
    private int laststPriceTextColor = R.color.color_666666;
    private int growthSize;
    private String quotechange;
    /**
     * The tick state in the close-position list, drawn by OnceDismissalAdapter as the selected
     * state of the tick image.
     */
    private boolean mHavedChecked;
    /**
     * When true, OnceDismissalAdapter shows the product header on this order's row.
     */
    public boolean isShowHeader;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getProductName() {
        return productName;
    }

    public int getFlag() {
        return flag;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getFee() {
        return fee;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public float getFluPrice() {
        return fluPrice;
    }

    public String getProfitLimit() {
        return profitLimit;
    }

    public void setProfitLimit(String profitLimit) {
        this.profitLimit = profitLimit;
    }

    public String getLossLimit() {
        return lossLimit;
    }

    public void setLossLimit(String lossLimit) {
        this.lossLimit = lossLimit;
    }

    public float getProfitLimitPrice() {
        return profitLimitPrice;
    }

    public float getLossLimitPrice() {
        return lossLimitPrice;
    }

    public int getHoldNight() {
        return holdNight;
    }

    public void setHoldNight(int holdNight) {
        this.holdNight = holdNight;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Float getmCurrentPrice() {
        return mCurrentPrice;
    }

    public void setmCurrentPrice(Float mCurrentPrice) {
        this.mCurrentPrice = mCurrentPrice;
    }

    public Float getStrQuoteChange() {
        return strQuoteChange;
    }

    public void setStrQuoteChange(Float strQuoteChange) {
        this.strQuoteChange = strQuoteChange;
    }

    public Float getStrAllValue() {
        return strAllValue;
    }

    public void setStrAllValue(Float strAllValue) {
        this.strAllValue = strAllValue;
    }

    public int getLaststPriceTextColor() {
        return laststPriceTextColor;
    }

    public void setLaststPriceTextColor(int laststPriceTextColor) {
        this.laststPriceTextColor = laststPriceTextColor;
    }

    public int getGrowthSize() {
        return growthSize;
    }

    public void setGrowthSize(int growthSize) {
        this.growthSize = growthSize;
    }

    public String getQuotechange() {
        return quotechange;
    }

    public void setQuotechange(String quotechange) {
        this.quotechange = quotechange;
    }

    public boolean ismHavedChecked() {
        return mHavedChecked;
    }

    public void setmHavedChecked(boolean mHavedChecked) {
        this.mHavedChecked = mHavedChecked;
    }
}
