/*
 * One fund entry: a string amount, an int type, a transaction id, a time and a remark.
 */
package com.ralbetor.taojin.entity;

public class FundDetailBean {


    public String amount;
    public int type;
    public String transaction_id;
    public String biz_time;
    public String remark;
}
