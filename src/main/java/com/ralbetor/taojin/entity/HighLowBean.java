/*
 * Holds a high and a low value as strings, read-only.
 */
package com.ralbetor.taojin.entity;

public class HighLowBean {

    private String high;
    private String low;

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }
}
