/*
 * Carries one chargeActivity string, readable only through its getter.
 */
package com.ralbetor.taojin.entity;

public class OnceFullBean {

    private String chargeActivity;

    public String getChargeActivity() {
        return chargeActivity;
    }
}
