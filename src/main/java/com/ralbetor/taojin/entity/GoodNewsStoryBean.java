/*
 * Data for one story entry: a user, three description strings, an amount and timestamps.
 */
package com.ralbetor.taojin.entity;

public class GoodNewsStoryBean {


    public String id;
    public String userId;
    public String descS;
    public String descT;
    public String desc;
    public String amount;
    public String createTime;
    public String updateTime;
    public String nickname;
}
