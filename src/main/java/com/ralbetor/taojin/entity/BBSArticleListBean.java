/*
 * Serializable list-item data for an article, with every value except isShowLine kept as a string
 * that is null when unset.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class BBSArticleListBean implements Serializable {


    public String id;
    public String title;
    public String subtitle;
    public String img;
    public String writer;
    public String keyword;
    public String userId;
    public String userName;
    public String typeName;
    public String views;
    public String content;
    public String status;
    /**
     * The only primitive field, so it defaults to false rather than null when never assigned.
     */
    public boolean isShowLine;
    public String isPraise;
    public String h5link;
    public String flag;
    public String closed;
    public String visitNum;
    public String cateId;
    public String avatar;
    public String titleImg;
    public String marketView;
    public String proTypeId;
    public String remark;
    public String praiseNum;

    public String createTime;
    public String updateTime;
    public String createIp;
}
