/*
 * Fills ReplyListView's three slots from a post reply: the replier's nickname, the nickname
 * replied to, and the reply text, in that order.
 */
package com.ralbetor.taojin.views.commentlist;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbetor.taojin.entity.BBSDetailCommentBean;

/**
 * The replies under a post's comment.
 */
public class CommentListView extends ReplyListView<BBSDetailCommentBean.ReplyRsultVosBean> {

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String[] lineOf(BBSDetailCommentBean.ReplyRsultVosBean reply) {
        return new String[]{reply.replynickname, reply.replyToNickname, reply.replyContent};
    }
}
