/*
 * Serializable event record made of descriptive strings plus int counters.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class CountDownBean implements Serializable {
    public String title;
    public String influence;
    public String product;
    public String data_type;
    public String content;
    public String existing;
    public String publish;
    public String predicted;
    public String urls;
    public String images;
    public String publish_time;

    public int num;
    public int second;
    /**
     * Starts at 2 rather than the int default of 0, so a new or partly filled object reports
     * status 2.
     */
    public int status = 2;

    public String fall;
    public String up;

}
