/*
 * Carries one closeProfit string, readable only through its getter.
 */
package com.ralbetor.taojin.entity;

public class OrderDetailBean {

    private String closeProfit;

    public String getCloseProfit() {
        return closeProfit;
    }
}
