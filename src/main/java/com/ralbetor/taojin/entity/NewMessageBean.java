/*
 * Describes one new-message entry in public fields: the post, article or comment it concerns, who
 * sent it and to whom, the text, and the creation time.
 */
package com.ralbetor.taojin.entity;

public class NewMessageBean {

    /**
     * "1" a comment (on a post when contentType is "1", on an article when "2"), "2" a reply to a
     * comment.
     */
    public String msgType;
    public String contentType;
    public String bbsId;
    public String articleId;
    public String commentId;
    public String sendMemberId;
    public String sendMemberNickName;
    public String sendMemberHeadImg;
    public String receiveMemberNickName;
    public String receiveMsg;
    public String content;
    public String createTime;
}
