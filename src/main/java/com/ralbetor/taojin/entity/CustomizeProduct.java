/*
 * Serializable product row holding a name and id, plus quote values and a text color that callers
 * set later; nothing here computes the change fields from the prices. Only the two-argument
 * constructor is reachable from outside, so every external instance starts with a name and id and
 * with every quote field null.
 */
package com.ralbetor.taojin.entity;

import com.ralbetor.taojin.R;

import java.io.Serializable;

public class CustomizeProduct implements Serializable {

    private String productName;
    private String productId;
    /**
     * Boxed Float, so null means no price yet; unboxing it into a float before a setter has run
     * throws NullPointerException.
     */
    private Float currentPrice;
    private Float yesterdayPrice;
    private String upDownSize;
    private String upDownAmplitude;
    /**
     * Defaults to a color resource id, not an ARGB value, so setTextColor should be given the same
     * kind of value.
     */
    private int textColor = R.color.color_666666;

    public CustomizeProduct(String productName, String productId) {
        super();
        this.productName = productName;
        this.productId = productId;
    }

    private CustomizeProduct() {
        super();
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(Float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Float getYesterdayPrice() {
        return yesterdayPrice;
    }

    public void setYesterdayPrice(Float yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    public String getUpDownSize() {
        return upDownSize;
    }

    public void setUpDownSize(String upDownSize) {
        this.upDownSize = upDownSize;
    }

    public String getUpDownAmplitude() {
        return upDownAmplitude;
    }

    public void setUpDownAmplitude(String upDownAmplitude) {
        this.upDownAmplitude = upDownAmplitude;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
