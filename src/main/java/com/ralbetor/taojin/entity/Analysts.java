/*
 * Serializable analyst profile in which every field, including counts such as fans_num and
 * order_num, is a String. Any arithmetic or comparison therefore needs parsing first, and a null
 * field means the value was absent.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class Analysts implements Serializable {

    public String id;
    public String add_time;
    public String admin_id;
    public String analyst_img;
    public String analyst_name;
    public String header_img;
    public String intro;
    public String level;
    public String mobile;
    public String order_num;
    public String uid;
    public String update_time;
    public String user_name;
    public String precision;
    public String professional;
    public String count_follow;

    public String fans_num;
    public String follow;
    public String target_url;
    public String status;
}
