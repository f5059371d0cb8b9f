/*
 * Data for one grade display item with its title, images, switch, URL and ids.
 */
package com.ralbetor.taojin.entity;

public class GradeShowBean {


    public String id;
    public String title;
    public String onoffSwitch;
    public String images;
    public String gradeType;
    public String redisId;
    public String createTime;
    public String url;
}
