/*
 * Holds one comment on an article together with its replies, each a ReplyResultVosBean. All scalar
 * values are strings, and replyResultVos may be null when no list was supplied, so callers check
 * it before iterating.
 */
package com.ralbetor.taojin.entity;

import java.util.List;


public class ArticleDetailBean {


    public String commentId;
    public String articleId;
    public String memberId;
    public String memberNickName;
    public String memberHeadImg;
    public String replyMemberId;
    public String replyMemberNikeName;
    public String content;
    public String detail;
    public String status;
    public String createIp;
    public String createTime;
    public String updateTime;
    public String id;
    public List<ReplyResultVosBean> replyResultVos;

    /**
     * Static nested, so instances need no enclosing ArticleDetailBean; each describes one reply,
     * its author and the member it answers.
     */
    public static class ReplyResultVosBean {

        public String replyId;
        public String replyContent;
        public String replyCreateTime;
        public String replyMemberId;
        public String replyMemberHeadImg;
        public String replyMemberNickName;
        public String replyToMemberId;
        public String replyToMemberNickName;
    }
}
