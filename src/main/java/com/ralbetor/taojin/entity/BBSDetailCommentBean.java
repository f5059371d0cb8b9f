/*
 * Holds one comment with its praise state and replies; replyRsultVos may be null, and each reply
 * is a ReplyRsultVosBean.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class BBSDetailCommentBean {


    public String commentId;
    public String bbsId;
    public String memberId;
    public String nickname;
    public String replyMemberId;
    public String replyMemberNikeName;
    public String content;
    public String detail;
    public String status;
    public String isPraise;
    public String praiseNum;
    public String createTime;
    public String updateTime;
    public String id;
    public String memberHeadImg;
    public List<ReplyRsultVosBean> replyRsultVos;

    /**
     * Static nested type that CommentConfig also uses, so the same reply items can pass between
     * the two without conversion.
     */
    public static class ReplyRsultVosBean {

        public String replyContent;
        public String replyCreateTime;
        public String replymemberId;
        public String replynickname;
        public String replyToMemberId;
        public String replyToNickname;
        public String replyUpdateTime;
    }
}
