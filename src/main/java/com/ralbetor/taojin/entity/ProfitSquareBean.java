/*
 * Public text fields for one closed order, with its member's nickname and head image. Prices, rate
 * and times all stay strings.
 */
package com.ralbetor.taojin.entity;

public class ProfitSquareBean {

    public String memberId;
    public String headImg;
    public String nickName;
    public String orderDesc;
    public String orderTime;
    public String closeRate;
    public String openPrice;
    public String closePrice;
    public String openTime;
    public String closeTime;
}
