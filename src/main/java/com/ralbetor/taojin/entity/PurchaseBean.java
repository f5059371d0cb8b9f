/*
 * A read-only result. Its fields have getters but no setters or constructor, so nothing here
 * assigns them.
 */
package com.ralbetor.taojin.entity;

/**
 * The order just placed; all but integral are whole numbers as text (amount and fluPrice in
 * cents), flag "0" buy up and "1" buy down.
 */
public class PurchaseBean {

    private String openPrice;
    private String fluPrice;
    private String flag;
    private String quantity;
    private String amount;
    private int integral;

    public String getOpenPrice() {
        return openPrice;
    }

    public String getFluPrice() {
        return fluPrice;
    }

    /**
     * Compare the flag as the string "0" or "1". Parsing it into a number is left to the caller.
     */
    public String getFlag() {
        return flag;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The only numeric field. It is returned as an int with no unit conversion.
     */
    public int getIntegral() {
        return integral;
    }
}
