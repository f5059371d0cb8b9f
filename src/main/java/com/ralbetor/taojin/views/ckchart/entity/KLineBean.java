/*
 * Holds the four prices that KLineChartView scales and colours.
 */
package com.ralbetor.taojin.views.ckchart.entity;

/**
 * One candle of the K-line chart.
 */
public class KLineBean {

    public float open;
    public float high;
    public float low;
    public float close;
}
