/*
 * Serializable user summary with topic, fan and follow counts and a follow flag, all held as
 * strings.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;


public class GeniusUserInfo implements Serializable {



    public String topic_num;
    public String user_name;
    public String fans_num;
    public String uid;
    public String follow_num;
    public String headimgurl;
    public String user_flag;
    public String follow;
}
