/*
 * Pairs a product id with a whole-number coupon amount, which is 0 when unset.
 */
package com.ralbetor.taojin.entity;

public class CouponRuleBean {


    public String prodId;
    public int couponAmount;
}
