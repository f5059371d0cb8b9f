/*
 * Carries one coupon id, readable only through its getter.
 */
package com.ralbetor.taojin.entity;

public class DoingsCouponBean {

    private String couponId;

    public String getCouponId() {
        return couponId;
    }
}
