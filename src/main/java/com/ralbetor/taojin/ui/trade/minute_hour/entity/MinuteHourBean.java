/*
 * One chart point: a trade time and price plus its derived running total, average and percent.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.entity;

import java.io.Serializable;

public class MinuteHourBean implements Serializable{
    public String time;//交易时间
    public String price;//交易价格
    public double total;//累加价格
    public double average;//均价
    public double percent;//百分比


    /**
     * Parses the price on each call; null or non-numeric text yields 0 instead of an exception.
     */
    public double getPrice() {
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getTime() {
        return time;
    }

    public double getPercent() {
        return percent;
    }
}
