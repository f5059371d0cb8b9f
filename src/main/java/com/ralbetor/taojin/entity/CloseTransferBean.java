/*
 * Serializable record of a closed order, with its times, prices, fees and coupon id held as
 * strings.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class CloseTransferBean implements Serializable {
    public String type;
    public String open_time;
    public String close_time;
    public String product_name;
    public String order_no;
    public String quantity;
    public String open_price;
    public String close_price;
    public String amount;
    /**
     * Unlike the other money fields, close_profit is an int, so it defaults to 0 rather than null
     * and holds no fractions.
     */
    public int close_profit;
    public String hold_fee;
    public String fee;
    public String coupon_id;
    public String delivery;

    public String flag;
}
