/*
 * Groups the ids, text and list position for a reply; position is an int that is 0 when unset.
 */
package com.ralbetor.taojin.entity;


public class CommentReplyConfig {
    public String commentId;
    public String replyContent;
    public String memberId;
    public String nickname;
    public String bbsId;
    public int position;
    public String contentType;
    public String articleId;
}
