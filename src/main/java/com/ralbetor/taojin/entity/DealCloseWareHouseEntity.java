/*
 * Serializable closed-order record that, unlike CloseTransferBean, stores fees, amount, type,
 * quantity, delivery and flag as ints. Those default to 0 and hold no fractions, while prices and
 * profit stay strings.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class DealCloseWareHouseEntity implements Serializable {

    public String product_name;
    public String open_time;
    public String close_time;
    public String open_price;
    public String close_price;
    public int hold_fee;
    public int amount;
    public int fee;
    public String close_profit;
    public String order_no;
    public int type;
    public int quantity;
    public int delivery;
    public String coupon_id;
    public int flag;
}
