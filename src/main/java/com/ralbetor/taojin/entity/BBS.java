/*
 * Models one row of the home newest list, where itemType picks how the row is drawn. The
 * constructors set only the type, or the type plus the divider's date text, and leave every post
 * field null or false for the caller to fill.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

/**
 * One row of the home newest list: itemType 0 is a post, 1 a date divider (subfiledTime), 2 the
 * top entry.
 */
public class BBS implements Serializable {

    public int itemType;
    public String subfiledTime;
    public String announce_time;
    public String date;
    public String header_img;
    public String images;
    public String reply_num;
    public String start_date;
    public String title;
    public String topic_link;
    public String user_name;
    public String video_url;
    public boolean essence;
    public boolean isLastGroupItem;

    public BBS(int itemType) {
        this.itemType = itemType;
    }

    public BBS(int itemType, String subfiledTime) {
        this.itemType = itemType;
        this.subfiledTime = subfiledTime;
    }

    public boolean isEssence() {
        return essence;
    }
}
