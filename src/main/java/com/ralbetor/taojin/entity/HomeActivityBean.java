/*
 * Data for one activity, holding raw start and end times alongside preformatted startAndEndTime,
 * startTimeStr and endTimeStr; nothing here keeps the two sets in step.
 */
package com.ralbetor.taojin.entity;

public class HomeActivityBean {


    public String id;
    public String title;
    public String startTime;
    public String endTime;
    public String createTime;
    public String status;
    public String type;
    public String ext;
    public String detail;
    public String banners;
    public String link;
    public String islogin;

    public String startAndEndTime;
    public String typeDesc;
    public String startTimeStr;
    public String endTimeStr;
}
