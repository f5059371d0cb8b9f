package com.ralbetor.taojin.entity;

/**
 * Describes one coupon by id, cent amount, name and expiry time, all read-only; VoucherAdapter
 * turns the amount into whole yuan.
 */
public class CouponEntity {

    private String id;
    /**
     * In cents: 800 is an 8 yuan coupon.
     */
    private int amount;
    private String couponName;
    private String invalidTime;

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getInvalidTime() {
        return invalidTime;
    }
}
