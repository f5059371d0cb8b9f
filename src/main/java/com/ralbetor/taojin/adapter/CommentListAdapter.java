/*
 * Feeds a ListView with article comments, each row showing the commenter's avatar, name, time and
 * text, plus a nested list of replies. getView reuses rows through a CommentHolder kept in the
 * view tag, and bind wires two click paths. Tapping a reply builds a CommentConfig and hands it to
 * the ReplyListener, while tapping the avatar opens OtherDetailActivity for that member. Each bind
 * also checks the ListView's last visible position, so the OnNearEndListener can start loading
 * more before the user reaches the bottom.
 */
package com.ralbetor.taojin.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.ArticleDetailBean;
import com.ralbetor.taojin.entity.CommentConfig;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.text.ContentTextUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.views.commentlist.CommentArticleListView;

import java.util.List;

public class CommentListAdapter extends BaseListAdapter<ArticleDetailBean> {
    private ReplyListener replyListener;
    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Receives the reply target built from a tapped reply, together with the comment row it
     * belongs to; when no listener is set, reply taps do nothing.
     */
    public interface ReplyListener {
        void onReply(CommentConfig commentConfig, ArticleDetailBean articleDetailBean);
    }

    /**
     * Called from bind with the position just bound, whenever the list is showing one of its last
     * few rows.
     */
    public interface OnNearEndListener {
        void onNearEnd(Integer position);
    }

    private OnNearEndListener loadMoreListener = null;
    /**
     * Asked for its last visible position on every bind, which drives the near-end check.
     */
    private ListView listView;

    public CommentListAdapter(ListView listView, OnNearEndListener loadMoreListener) {
        this.listView = listView;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Replaces the first stored item whose id equals the given article's id, then redraws; an
     * article whose id matches no row is ignored.
     */
    public void updateItem(ArticleDetailBean article) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).id.equals(article.id)) {
                this.items.set(i, article);
                notifyDataSetChanged();
                break;
            }
        }
    }



    /**
     * Appends the batch in order and refreshes once after it, so the list redraws a single time
     * however many items arrive.
     */
    @Override
    public void addData(List<ArticleDetailBean> items) {
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // With no items, a separate empty-state layout is inflated and returned with no holder and
        // no binding.
        if (items.size() == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_aply, null);
        } else {
            CommentHolder holder;
            // A fresh row gets its holder stored as the tag and a recycled row reads it back, so
            // the findViewById lookups run once per inflated row.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate((R.layout.adapter_article_comment_list), null);
                holder = new CommentHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CommentHolder) view.getTag();
            }
            holder.bind(getItem(position), view, position);
        }
        return view;
    }



    class CommentHolder {
        CircleImageView headerImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        CommentArticleListView commentList;

        public CommentHolder(View view) {
            headerImage = view.findViewById(R.id.header_img);
            nameText = view.findViewById(R.id.user_name);
            timeText = view.findViewById(R.id.announce_time);
            contentText = view.findViewById(R.id.content);
            commentList = view.findViewById(R.id.commentList);
        }

        /**
         * A null article leaves the row's views and listeners as they were.
         */
        public void bind(final ArticleDetailBean article, View view, final int position) {
            if (article != null) {
                ImageLoader.load(article.memberHeadImg, headerImage,R.drawable.icon_morentouxiang);
                ContentTextUtils.setContentText(nameText, article.memberNickName);
                ContentTextUtils.setContentText(timeText, article.createTime);
                ContentTextUtils.setContentText(contentText, article.detail);
                // Only a non-empty reply list gets a click listener; otherwise the nested list is
                // given null, so a recycled row drops the previous comment's replies.
                if (article.replyResultVos != null && article.replyResultVos.size() > 0) {
                    commentList.setOnItemClickListener(new CommentArticleListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int replyPosition) {
                            final ArticleDetailBean.ReplyResultVosBean replyResultVosBean = article.replyResultVos.get(replyPosition);
                            // The comment whose ids go into the config is looked up again by the
                            // row's position at tap time, while the tapped reply comes from the
                            // article captured when the row was bound.
                            ArticleDetailBean articleDetailBean = items.get(position);
                            CommentConfig config = new CommentConfig();
                            config.bbsId = articleDetailBean.articleId;
                            config.commentId = articleDetailBean.id;
                            //回复人的id
                            config.memberId = UserSession.UserData.accountId;
                            //被回复人的id
                            if (!TextUtils.isEmpty(replyResultVosBean.replyMemberId)) {
                                config.replyMemberId = replyResultVosBean.replyMemberId;
                            }
                            //被回复人的昵称
                            if (!TextUtils.isEmpty(replyResultVosBean.replyMemberNickName)) {
                                config.nickname = replyResultVosBean.replyMemberNickName;
                            }
                            //被回复的内容
                            if (!TextUtils.isEmpty(replyResultVosBean.replyContent)) {
                                config.replyContent = replyResultVosBean.replyContent;
                            }
                            if (replyListener != null) {
                                replyListener.onReply(config, articleDetailBean);
                            }
                        }
                    });
                    commentList.setDatas(article.replyResultVos);
                } else {
                    commentList.setDatas(null);
                }

                headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Rapid repeated taps are dropped by ClickUtils, and a member with an
                        // empty id opens nothing.
                        if (!ClickUtils.isFastClick()) {
                            if (!TextUtils.isEmpty(article.memberId)) {
                                Intent intent = new Intent(v.getContext(), OtherDetailActivity.class);
                                intent.putExtra("accountId", article.memberId);
                                v.getContext().startActivity(intent);
                            }
                        }
                    }
                });

                // 接近列表末尾时通知加载更多
                int lastPosition = listView.getLastVisiblePosition();
                // For example, with getCount() at 20 the callback fires when the last visible
                // position is 18, 19 or 20. It can therefore fire for several rows bound during
                // the same scroll.
                if ((getCount() - 2) <= lastPosition && lastPosition <= getCount()) {
                    loadMoreListener.onNearEnd(position);
                }
            }
        }
    }

}
