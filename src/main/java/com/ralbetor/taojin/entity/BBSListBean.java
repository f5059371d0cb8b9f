/*
 * Serializable record of one post with author details, counts and viewer flags such as isPraise
 * and isFollow, all stored as strings. Counts like commentNum and praiseNum need parsing before
 * arithmetic, and a missing value is null rather than zero.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class BBSListBean implements Serializable {

    public String id;
    public String title;
    public String content;
    public String images;
    public String status;
    public String createTime;
    public String createIp;
    public String updateTime;
    public String sortNum;
    public String bbsType;
    public String memberId;
    public String memberHeadImg;
    public String memberMobile;
    public String memberLevel;
    public String nickname;
    public String commentNum;
    public String praiseNum;
    public String marketView;
    public String proTypeId;
    public String proTypeName;
    public String isPraise;
    public String isFollow;
    public String newComment;
    public String h5link;
}
