/*
 * Shows the comments on a forum post through a ListView-style adapter, one row per comment with
 * author, time, text, a nested list of replies and a praise icon with its count. getView inflates
 * adapter_topic only when there is no view to reuse and keeps a CommentViewHolder in the view's
 * tag. The holder binds one BBSDetailCommentBean and wires its clicks. A tap on a reply builds a
 * CommentConfig for OnCommentClickListener, a tap on the praise icon hands the comment to
 * OnPraiseClickListener, and a tap on the avatar opens OtherDetailActivity for the author.
 * updatePraise changes one comment's flag and count in place and then rebinds.
 */
package com.ralbetor.taojin.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.CommentConfig;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.util.text.ContentTextUtils;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.views.commentlist.CommentListView;

import java.util.List;

public class CommentListAdapter2 extends BaseListAdapter<BBSDetailCommentBean> {

    /**
     * Both listeners are optional; each click checks for null before calling.
     */
    private OnPraiseClickListener praiseListener;
    private OnCommentClickListener commentListener;

   public interface OnPraiseClickListener {
        void onPraiseClick(BBSDetailCommentBean comment);
    }

    public void setPraiseListener(OnPraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    public interface OnCommentClickListener {
        void onCommentClick(CommentConfig config);
    }

    public void setCommentListener(OnCommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Appends after the current items, so paged loads extend the list; call clear first to replace
     * it.
     */
    @Override
    public void addData(List<BBSDetailCommentBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_topic, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position),convertView,position);
        return convertView;
    }

    /**
     * An inner, non-static class so bind can read the adapter's items and listeners.
     */
    class CommentViewHolder {
        CircleImageView headerImg;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        CommentListView commentListView;
        ImageView followIcon;
        TextView praiseNumView;

        public CommentViewHolder(View view) {
            headerImg = view.findViewById(R.id.header_img);
            nameView = view.findViewById(R.id.user_name);
            timeView = view.findViewById(R.id.announce_time);
            contentView = view.findViewById(R.id.content);
            commentListView = view.findViewById(R.id.commentList);
            followIcon = view.findViewById(R.id.img_attention);
            praiseNumView = view.findViewById(R.id.tv_attention_num);

        }

        public void bind(final BBSDetailCommentBean comment,View convertView, final int position) {
            // A null comment leaves the reused row showing its old content.
            if(comment!=null){
                ImageLoader.load(comment.memberHeadImg,headerImg,R.drawable.icon_morentouxiang);
                ContentTextUtils.setContentText(nameView, comment.nickname);
                if(!TextUtils.isEmpty(comment.createTime)) {
                    TimeUtils.setTimeText(comment.createTime, timeView, false);
                }else{
                    timeView.setText("  ");
                }
                ContentTextUtils.setContentText(contentView, comment.detail);
                if (null != comment.replyRsultVos && comment.replyRsultVos.size() > 0) {
                    // The reply listener is attached only when replies exist; with no replies the
                    // nested list is given null.
                    commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            // index is the tapped reply's place in replyRsultVos. The parent
                            // comment is read again from items at the bound position to get bbsId
                            // and commentId, and memberId is the signed-in account. Reply fields
                            // are copied only when non-empty, so missing ones keep CommentConfig's
                            // defaults. The whole reply list goes along with them.
                            BBSDetailCommentBean.ReplyRsultVosBean replyInfo = comment.replyRsultVos.get(index);
                            BBSDetailCommentBean bbsDetailCommentBean = items.get(position);
                            CommentConfig config = new CommentConfig();
                            config.bbsId = bbsDetailCommentBean.bbsId;
                            config.commentId = bbsDetailCommentBean.id;
                            config.memberId = UserSession.UserData.accountId;
                            if (!TextUtils.isEmpty(replyInfo.replymemberId)) {
                                config.replyMemberId = replyInfo.replymemberId;
                            }
                            if (!TextUtils.isEmpty(replyInfo.replynickname)) {
                                config.nickname = replyInfo.replynickname;
                            }
                            config.replyRsultVos = comment.replyRsultVos;
                            if (!TextUtils.isEmpty(replyInfo.replyContent)) {
                                config.replyContent = replyInfo.replyContent;
                            }
                            if (null != commentListener) {
                                commentListener.onCommentClick(config);
                            }

                        }
                    });
                    commentListView.setDatas(comment.replyRsultVos);
                } else {
                    commentListView.setDatas(null);
                }


                // A missing praise count shows "0". A negative count, or one that is not a number,
                // shows "0" or "1" by the praise flag.
                if (!TextUtils.isEmpty(comment.praiseNum)) {
                    // For example, "12" shows 12, while "-1" fails isDigitsOnly and so shows "0"
                    // or "1" by the praise flag.
                    if (TextUtils.isDigitsOnly(comment.praiseNum)) {
                        praiseNumView.setText(comment.praiseNum);
                    } else if("0".equals(comment.isPraise)) {
                        praiseNumView.setText("0");
                    }else{
                        praiseNumView.setText("1");
                    }
                } else {
                    praiseNumView.setText("0");
                }

                // Same mapping as the post list: "0" shows ic_support_done, any other non-empty
                // value shows ic_support, and an empty or null flag counts as "0".
                if (!TextUtils.isEmpty(comment.isPraise)) {
                    if ("0".equals(comment.isPraise)) {
                        followIcon.setImageResource(R.drawable.ic_support_done);
                    } else {
                        followIcon.setImageResource(R.drawable.ic_support);
                    }
                } else {
                    followIcon.setImageResource(R.drawable.ic_support_done);
                }

                // The praise tap passes the comment with no fast-click check, unlike the avatar
                // tap below.
                followIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (null != praiseListener) {
                            praiseListener.onPraiseClick(comment);
                        }
                    }
                });

                headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Opens the author's page with memberId sent under the "accountId" key,
                        // only when memberId is non-empty and the tap is not flagged as too fast.
                        if (!ClickUtils.isFastClick() && !TextUtils.isEmpty(comment.memberId)) {
                            Intent intent = new Intent(view.getContext(), OtherDetailActivity.class);
                            intent.putExtra("accountId", comment.memberId);
                            view.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }

    }

    /**
     * Updates only the first comment whose id matches, then rebinds every row, even when nothing
     * matched, as long as the list is not empty.
     */
    public void updatePraise(String id, String isPraise) {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        for (BBSDetailCommentBean bbsDetailCommentBean : getData()) {
            if (bbsDetailCommentBean == null) {
                continue;
            }
            if (TextUtils.equals(id, bbsDetailCommentBean.id)) {
                bbsDetailCommentBean.isPraise = isPraise;
                // The count starts from 1 when praiseNum is empty or does not parse. isPraise "0"
                // subtracts one and any other non-empty value adds one. For example, "5" with "1"
                // gives "6", "5" with "0" gives "4", and "abc" with "1" gives "2". An empty
                // isPraise changes the flag but leaves the count alone.
                Integer old = 1;
                if(!TextUtils.isEmpty(bbsDetailCommentBean.praiseNum)){
                    try {
                        old = Integer.valueOf(bbsDetailCommentBean.praiseNum);
                    } catch (Exception ignore) {

                    }
                }
                if (!TextUtils.isEmpty(isPraise)) {
                    bbsDetailCommentBean.praiseNum = String.valueOf("0".equals(isPraise)?old-1:old+1);
                }
                break;
            }
        }

        notifyDataSetChanged();

    }

}
