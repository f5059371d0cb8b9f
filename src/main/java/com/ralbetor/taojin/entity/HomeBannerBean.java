/*
 * Serializable banner with images, a link, a sort value and timestamps, all strings, so ordering
 * by sort needs parsing.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class HomeBannerBean implements Serializable {


    public String id;
    public String images;
    public String url;
    public String sort;
    public String createTime;
    public String updateTime;
    public String status;
    public String cateId;
    public String createIp;
    public String title;
}
