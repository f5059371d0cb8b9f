/*
 * Three public text fields. Amount is in cents as text, so "10000" stands for 100 yuan.
 */
package com.ralbetor.taojin.entity;

/**
 * A recharge order, unpaid until the payment host reports it paid; amount in cents.
 */
public class RechargeBean {
    public String orderNo;
    public String amount;
    public String channel;
}
