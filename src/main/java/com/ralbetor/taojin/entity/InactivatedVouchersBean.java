/*
 * Gives each voucher entry the item type that BaseQuickAdapter's multi-type lists use to pick a
 * row layout, along with its name, description, face amount, status and link, all read-only.
 */
package com.ralbetor.taojin.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * itemType 1 is a single voucher, 2 a two-in-one row whose second voucher is extObj.
 */
public class InactivatedVouchersBean implements MultiItemEntity {

    private int itemType;
    private String couponName;
    private String descr;
    private String faceAmount;
    /**
     * "1" recharge now, "2" invest now, "3" already credited, "4" missed.
     */
    private String couponStatus;
    private String linkAddress;
    /**
     * Has the same type as the enclosing bean, so the second voucher of a row carries its own
     * status and link.
     */
    private InactivatedVouchersBean extObj;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getDescr() {
        return descr;
    }

    public String getFaceAmount() {
        return faceAmount;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public InactivatedVouchersBean getExtObj() {
        return extObj;
    }
}
