/*
 * Each candle is a list of strings, so callers parse the numbers themselves.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

/**
 * K-line candles of one product and period: rows of [time, open, high, low, close], oldest first.
 */
public class KlineBean {

    private List<List<String>> arraydata;

    public List<List<String>> getArraydata() {
        return arraydata;
    }
}
