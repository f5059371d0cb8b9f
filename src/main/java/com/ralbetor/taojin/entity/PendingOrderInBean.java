/*
 * A plain holder whose fields are all public and unchecked. Price, amount and status stay text, so
 * callers compare them as strings, for example status "2".
 */
package com.ralbetor.taojin.entity;

/**
 * A pending (limit) order. flag 0 buys up, 1 buys down; price is in the product's price points,
 * amount (the stake held) in cents. status "0" waits for its price, "1" filled, "2" revoked,
 * "3" lapsed at the session's close.
 */
public class PendingOrderInBean {
    public int id;
    public String productName;
    public int flag;
    public int quantity;
    public String price;
    public String amount;
    public String status;
    public String createTime;
    public String dealTime;
}
