/*
 * Serializable value object carrying a price held as text and a rest flag. The constructor sets
 * both fields, and the setters can change them later.
 */
package com.ralbetor.taojin.event;

import java.io.Serializable;

public class BoltEvent implements Serializable{

    /**
     * Kept as a String, so no number format or range is checked here.
     */
    private String currentPrice;
    private boolean rest;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public boolean isRest() {
        return rest;
    }

    public void setRest(boolean rest) {
        this.rest = rest;
    }

    public BoltEvent(String currentPrice, boolean rest) {
        this.currentPrice = currentPrice;
        this.rest = rest;
    }

}
