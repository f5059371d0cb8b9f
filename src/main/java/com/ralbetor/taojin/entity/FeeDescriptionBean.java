/*
 * Serializable wrapper for a single cashShow string, accessed through its getter and setter and
 * null until set.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class FeeDescriptionBean implements Serializable {
    private String cashShow;

    public String getCashShow() {
        return cashShow;
    }

    public void setCashShow(String cashShow) {
        this.cashShow = cashShow;
    }
}
