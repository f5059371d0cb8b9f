/*
 * One voucher's value, type and validity window. The two times stay text.
 */
package com.ralbetor.taojin.entity;

public class VouchersHistoryListBean {

    /**
     * In cents.
     */
    public int couponVal;
    public String couponType;
    public String effectiveTime;
    public String invalidTime;
}
