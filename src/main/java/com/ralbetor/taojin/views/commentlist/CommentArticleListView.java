/*
 * Supplies an article reply's member nickname, replied-to nickname and content, in the slot order
 * ReplyListView expects. An empty replied-to name drops the 回复 part.
 */
package com.ralbetor.taojin.views.commentlist;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbetor.taojin.entity.ArticleDetailBean;

/**
 * The replies under an article's comment.
 */
public class CommentArticleListView extends ReplyListView<ArticleDetailBean.ReplyResultVosBean> {

    public CommentArticleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String[] lineOf(ArticleDetailBean.ReplyResultVosBean reply) {
        return new String[]{reply.replyMemberNickName, reply.replyToMemberNickName, reply.replyContent};
    }
}
