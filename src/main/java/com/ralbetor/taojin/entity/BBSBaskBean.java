/*
 * Describes one order with its member, prices, amount, profit and open and close times.
 */
package com.ralbetor.taojin.entity;


public class BBSBaskBean {

    public String orderId;
    public String memberId;
    public String nickName;
    public String isFollow;
    public String headImg;
    /**
     * Prices are int while amount and closeProfit are strings, so these two prices cannot hold
     * fractions.
     */
    public int openPrice;
    public int closePrice;
    public String amount;
    public String closeProfit;
    public String closeTime;
    public String productName;
    public String orderNo;


    public String flag;

    public String openTime;
    public String splicing;
}
