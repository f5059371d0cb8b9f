/*
 * Plain holder for an advertisement, with every field, timestamps included, kept as a string.
 */
package com.ralbetor.taojin.entity;

public class AdvertisementBean {


    public String id;
    public String title;
    public String images;
    public String url;
    public String status;
    public String createTime;
    public String updateTime;
}
