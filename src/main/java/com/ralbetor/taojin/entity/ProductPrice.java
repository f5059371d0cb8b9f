/*
 * Wraps the quote table as a list of string rows. The getter returns the list itself, so every
 * caller shares the same rows.
 */
package com.ralbetor.taojin.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductPrice {

    /**
     * One row per product: [0] product id, [1] unused, [2] latest price, [3] today's open, [4]
     * previous close, [5] low, [6] high.
     */
    private List<ArrayList<String>> prices;

    public List<ArrayList<String>> getPrices() {
        return prices;
    }
}
