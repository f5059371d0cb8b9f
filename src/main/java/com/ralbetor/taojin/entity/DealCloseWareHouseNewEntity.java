/*
 * Serializable wrapper for a single int, checkNormal, read and written through its accessors and 0
 * until set.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;


public class DealCloseWareHouseNewEntity implements Serializable {


    private int checkNormal;


    public int getCheckNormal() {
        return checkNormal;
    }

    public void setCheckNormal(int checkNormal) {
        this.checkNormal = checkNormal;
    }

}
