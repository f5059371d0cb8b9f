/*
 * Serializable short message with content, an image, and several separately stored date and time
 * strings.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class FastMsg implements Serializable {

    public String act_type;
    public String day;
    public String month;
    public String publish_time;
    public String content;
    public String img;
    public String time;
    public String date;

}
