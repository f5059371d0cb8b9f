/*
 * Public text fields. To get yuan, parse with Float.parseFloat and divide by 100, so "20000" is
 * 200 yuan.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

/**
 * One stake choice of a product; price, fee, hold_fee and flu_price are in cents.
 */
public class TradeQuota implements Serializable {

    public String id;
    public String price;
    public String fee;
    public String hold_fee;
    public String flu_price;
}
