/*
 * Serializable trade record with product, prices, type codes, amount, times and user name; every
 * field is a string that may be null.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class DocomentaryEntity implements Serializable {

    public String product_name;
    public String buy_price;
    public String sell_price;

    public String type;

    public String type_code;
    public String buy_money;
    public String trade_type;
    public String order_add_time;
    public String order_close_time;
    public String user_name;
}
