/*
 * The balance is an int of cents, so 12345 is 123.45 yuan, held with the user's coupons. The class
 * has getters only.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class UserBalanceBean {

    /**
     * In cents.
     */
    private int balance;
    private List<CouponEntity> coupons;

    public int getBalance() {
        return balance;
    }

    public List<CouponEntity> getCoupons() {
        return coupons;
    }
}
