/*
 * Groups a comment's text, ids and author with its replies, typed as BBSDetailCommentBean's reply
 * items.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class CommentConfig {
    public String content;
    public String commentId;
    public String replyContent;
    public List<BBSDetailCommentBean.ReplyRsultVosBean> replyRsultVos;
    public String memberId;
    public String nickname;
    public String bbsId;
    public String replyMemberId;
}
