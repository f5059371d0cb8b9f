/*
 * Flattens a post, a comment on it and a reply to that comment into one object, with field groups
 * prefixed bbs, comment, and commentReply or cmtReply. A group that is absent leaves its fields
 * null.
 */
package com.ralbetor.taojin.entity;


public class BBSMessageBean {


    public String bbsId;
    public String bbsMemberId;
    public String bbsMemberNickname;
    public String bbsMemberHeadImg;
    public String bbsContent;
    public String commentId;
    public String commentDetail;
    public String commentCreateTime;
    public String commentMemberId;
    public String commentMemberNickname;
    public String commentMemberHeadImg;
    public String commentReplyId;
    public String commentReplyContent;
    public String commentReplyCreateTime;
    public String commentReplyMemberId;
    public String cmtReplyMemberNickname;
    public String cmtReplyMemberHeadImg;
}
