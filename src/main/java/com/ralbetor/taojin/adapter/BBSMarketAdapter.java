/*
 * Fills a ListView of forum market posts from BBSListBean items and keeps those items in step with
 * follow, praise and comment changes. getView inflates or reuses a row and keeps a ViewHolder in
 * the row's tag; bind copies the bean into the views and attaches fresh click handlers that
 * capture that bean. The update methods change the shared item list in place and call
 * notifyDataSetChanged, so visible rows are bound again. listType, fixed in the constructor,
 * decides whether market tags and the hot badge appear. bind also asks the load-more listener for
 * more data as the list nears its end.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.ui.activity.BBSDetailActivity;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.ui.activity.FullScreenDisplayActivity;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.text.ContentTextUtils;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.gridimage.NineGridAdapter;
import com.ralbetor.taojin.views.gridimage.NineGridImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BBSMarketAdapter extends BaseListAdapter<BBSListBean> {
    private Context context;
    /**
     * Called from bind without a null check, so callers must pass a non-null listener.
     */
    private OnLoadMoreListener loadMoreListener = null;
    /**
     * Compared against 21 to 24 in bind. The three-argument constructor leaves it at 0, which
     * falls into every default branch.
     */
    private int listType;
    /**
     * Read in bind for its last visible position, to decide when to load more.
     */
    private ListView listView;
    private BBSMarketCallback callback;
    /**
     * Both listeners may stay null; the click handlers then skip the call.
     */
    private OnFollowClickListener followListener;
    private OnPraiseClickListener praiseListener;


    /**
     * Leaves listType at 0, so rows show neither market tags nor the hot badge.
     */
    public BBSMarketAdapter(ListView listView, Context context, OnLoadMoreListener loadMoreListener) {
        this.listView = listView;
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    // listType 区分列表类型
    public BBSMarketAdapter(ListView listView, Context context, int listType, OnLoadMoreListener loadMoreListener) {
        this.listView = listView;
        this.context = context;
        this.listType = listType;
        this.loadMoreListener = loadMoreListener;
    }

    // 设置回调接口
    public void setCallback(BBSMarketCallback callback) {
        this.callback = callback;
    }

    /**
     * 更新该用户所有item的关注状态
     */
    public void updateFollowState(String followState, String accountId) {
        // Changes every item by that member, not just the first, since one author can have several
        // posts. Nothing is redrawn when the list is empty or null.
        if (getData() != null && getData().size() > 0) {
            for (BBSListBean bbsListBean : getData()) {
                if (bbsListBean != null) {
                    if (TextUtils.equals(bbsListBean.memberId, accountId)) {
                        bbsListBean.isFollow = followState;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 按用户更新item的关注状态
     */
    public void updateFollowStateByMember(String accountId, String followState) {
        // Same matching rule as updateFollowState, but with the arguments in the opposite order:
        // account id first, then state.
        if (getData() == null || getData().size() == 0) {
            return;
        }
        for (BBSListBean bbsListBean : getData()) {
            if (bbsListBean != null && (TextUtils.equals(accountId, bbsListBean.memberId))) {
                bbsListBean.isFollow = followState;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first item whose id matches is changed (break); its praise count moves by one in
     * the direction of the new state.
     */
    public void updatePraiseState(String bbsId, String pursueState) {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        for (BBSListBean bbsListBean : getData()) {
            if (bbsListBean != null && (TextUtils.equals(bbsId, bbsListBean.id))) {
                bbsListBean.isPraise = pursueState;
                // Falls back to 1 when praiseNum is empty or not a number. The exception is
                // swallowed, so a bad value never aborts the update.
                Integer praiseInt = 1;
                if (!TextUtils.isEmpty(bbsListBean.praiseNum)) {
                    try {
                        praiseInt = Integer.valueOf(bbsListBean.praiseNum);
                    } catch (Exception e) {
                    }
                }
                // Worked numbers: praiseNum "5" with state "1" becomes "6", and with state "0"
                // becomes "4". An empty praiseNum with state "1" becomes "2". An empty state
                // leaves the count alone but is still stored in isPraise.
                if (!TextUtils.isEmpty(pursueState)) {
                    bbsListBean.praiseNum
                            = String.valueOf("0".equals(pursueState) ? praiseInt - 1 : praiseInt + 1);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Adds one to the comment count of the first item with that id, e.g. "12" becomes "13".
     */
    public void incrementCommentCount(String bbsId) {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        for (BBSListBean bbsListBean : getData()) {
            if (bbsListBean != null && (TextUtils.equals(bbsId, bbsListBean.id))) {
                // An empty or unparsable commentNum is taken as 1, so it is stored as "2".
                Integer commentNum = 1;
                if (!TextUtils.isEmpty(bbsListBean.commentNum)) {
                    try {
                        commentNum = Integer.valueOf(bbsListBean.commentNum);
                    } catch (Exception e) {
                    }
                }
                bbsListBean.commentNum
                        = String.valueOf(commentNum + 1);
                break;
            }
        }
        // Runs even when no id matched, which just binds the visible rows again.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder in its tag, so the view lookups happen only
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bbs_market, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BBSListBean bean = getItem(position);
        // bind runs on every call, so it must set every view state explicitly. Anything left unset
        // keeps the value from the post this row showed before.
        viewHolder.bind(bean, position);
        return convertView;
    }

    /**
     * Holds the looked-up views of one row. The fields are package-private so the binding class
     * can assign them.
     */
    class ViewHolder {

        @BindView(R.id.header_img)
        CircleImageView mHeaderImg;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.tv_market_time)
        TextView mTvMarketTime;
        @BindView(R.id.tv_free_tag)
        TextView mTvFreeTag;
        @BindView(R.id.iv_follow)
        ImageView mIvFollow;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.ly_multi_img)
        NineGridImageView mLyMultiImg;
        @BindView(R.id.tv_market_tag)
        TextView mTvMarketTag;
        @BindView(R.id.iv_heart)
        ImageView mIvHeart;
        @BindView(R.id.support_num)
        TextView mSupportNum;
        @BindView(R.id.reply_num)
        TextView mReplyNum;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.viewLine)
        View line;
        @BindView(R.id.img_hot)
        TextView imgHot;
        @BindView(R.id.layout_up_down)
        LinearLayout layoutUpDown;
        @BindView(R.id.tv_up_down)
        TextView tvUpDown;
        @BindView(R.id.img_up_down)
        ImageView imgUpDown;
        /**
         * Root of the row, kept so the whole-row click and long-click handlers can be attached to
         * it.
         */
        View itemView;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        public void bind(BBSListBean bean, final int position) {
            // A null bean leaves the recycled row showing its previous content and handlers.
            if (bean == null) {
                return;
            }

            // 设置每个item监听事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    if (ClickUtils.isFastClick()) return;
                    // Analytics gets at most the first 10 characters of the post, e.g. a
                    // 25-character post reports only its first 10. Empty content sends no event.
                    if (!TextUtils.isEmpty(bean.content)) {
                        if (bean.content.length() > 10)
                            UmengUtils.onEvent(context, UmengEnum.BBS_ARTICLE_READ_NUM, bean.content.substring(0, 10));
                        else
                            UmengUtils.onEvent(context, UmengEnum.BBS_ARTICLE_READ_NUM, bean.content);
                    }
                    // The whole bean travels as a Serializable extra under "bbs_item", so
                    // BBSListBean must stay serializable.
                    Intent intent = new Intent(v.getContext(), BBSDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bbs_item", bean);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                        if (AppUtils.isLogin()) {
                        }
                        return false;
                }
            });

            mIvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener receives the bean and decides the follow action; this handler
                    // changes no adapter state itself.
                    if (followListener != null) {
                        followListener.onFollowClick(bean);
                    }
                }
            });

            mIvHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (ClickUtils.isFastClick()) return;
                    if (praiseListener != null) {
                        // The row's heart and count views are passed along so the listener can
                        // update this row's views directly.
                        praiseListener.onPraiseClick(bean, mIvHeart, mSupportNum);
                    }
                }
            });

            //  头像
            ImageLoader.load(bean.memberHeadImg, mHeaderImg, R.drawable.icon_morentouxiang);
            //  用户名
            if (!TextUtils.isEmpty(bean.nickname)) {
                mUserName.setText(bean.nickname);
            } else {
                // Overwrites the name left from a recycled row even when no nickname is given.
                mUserName.setText(" ");
            }
            // 内容

            mContent.setLineSpacing(0, 1.2f);
            ContentTextUtils.setContentText(mContent, bean.content);

            // 点赞数
            if (!TextUtils.isEmpty(bean.praiseNum)) {
                // Counts are shown as given, without parsing; an empty value shows "0".
                mSupportNum.setText(bean.praiseNum);

            } else {
                mSupportNum.setText("0");
            }
            // 评论数
            if (!TextUtils.isEmpty(bean.commentNum)) {
                mReplyNum.setText(bean.commentNum);
            } else {
                mReplyNum.setText("0");
            }
            // Only "0" means not followed, and so does an empty value. Any other non-empty value
            // shows the followed icon.
            if (!TextUtils.isEmpty(bean.isFollow)) {
                if ("0".equals(bean.isFollow)) {
                    mIvFollow.setImageResource(R.drawable.add_recommend);
                } else {
                    mIvFollow.setImageResource(R.drawable.already_recommend);
                }
            } else {
                mIvFollow.setImageResource(R.drawable.add_recommend);
            }
            // 登录用户的信息和用户发帖的信息进行判断
            if (!TextUtils.isEmpty(UserSession.UserData.accountId)
                    && !TextUtils.isEmpty(bean.memberId)) {
                // Hides the follow button on the logged-in user's own posts. If either id is
                // empty, visibility is not touched and stays as the recycled row had it.
                if (UserSession.UserData.accountId.equals(bean.memberId)) {
                    mIvFollow.setVisibility(View.GONE);
                } else {
                    mIvFollow.setVisibility(View.VISIBLE);
                }
            }
            // An isPraise of "0", or an empty one, shows ic_support_done; any other value shows
            // ic_support.
            if (!TextUtils.isEmpty(bean.isPraise)) {
                if ("0".equals(bean.isPraise)) {
                    mIvHeart.setImageResource(R.drawable.ic_support_done);
                } else {
                    mIvHeart.setImageResource(R.drawable.ic_support);
                }
            } else {
                mIvHeart.setImageResource(R.drawable.ic_support_done);
            }
            // 最新的评论
            ContentTextUtils.setContentText(mTvComment, bean.newComment);
            // The divider line appears only when there is a latest comment to separate.
            if (!TextUtils.isEmpty(bean.newComment)) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            // Only listType 21 shows the market opinion row and the product tag, and both need a
            // non-empty proTypeName.
            if (BBSMarketAdapter.this.listType == 21) {
                if (!TextUtils.isEmpty(bean.proTypeName)) {
                    if (!TextUtils.isEmpty(bean.marketView)) {
                        layoutUpDown.setVisibility(View.VISIBLE);
                        // A marketView of "1" gets #F74F54 text, the 看多 label and the up icon. Any
                        // other non-empty value gets #0CB46A text, the 看空 label and the down icon.
                        if ("1".equals(bean.marketView)) {
                            tvUpDown.setTextColor(Color.parseColor("#F74F54"));
                            tvUpDown.setText(String.format("%s   看多(涨)", bean.proTypeName));
                            imgUpDown.setImageResource(R.drawable.icon_bbs_up);
                        } else {
                            tvUpDown.setTextColor(Color.parseColor("#0CB46A"));
                            tvUpDown.setText(String.format("%s   看空(跌)", bean.proTypeName));
                            imgUpDown.setImageResource(R.drawable.icon_bbs_down);
                        }
                    } else {
                        //  没有上下涨跌看法
                        layoutUpDown.setVisibility(View.GONE);
                    }
                    // 行情标签
                    mTvMarketTag.setVisibility(View.VISIBLE);
                    mTvMarketTag.setText(bean.proTypeName);
                } else {
                    layoutUpDown.setVisibility(View.GONE);
                    mTvMarketTag.setVisibility(View.GONE);
                }
                // 发帖时间
                if (!TextUtils.isEmpty(bean.createTime)) {
                    // Post time is shown the same way in both branches. A blank string clears any
                    // time left from a recycled row.
                    TimeUtils.setTimeText(bean.createTime, mTvMarketTime, false);
                } else {
                    mTvMarketTime.setText(" ");
                }
            } else {
                layoutUpDown.setVisibility(View.GONE);
                mTvMarketTag.setVisibility(View.GONE);
                // 发帖时间
                if (!TextUtils.isEmpty(bean.createTime)) {
                    TimeUtils.setTimeText(bean.createTime, mTvMarketTime, false);
                } else {
                    mTvMarketTime.setText(" ");
                }
            }


            // Opens the author's profile, passing memberId as "accountId". Posts without a member
            // id ignore the tap.
            mHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (ClickUtils.isFastClick()) return;
                    if (!TextUtils.isEmpty(bean.memberId)) {
                        Intent intent = new Intent(context, OtherDetailActivity.class);
                        intent.putExtra("accountId", bean.memberId);
                        context.startActivity(intent);
                    }
                }
            });
            // 点击用户头像，将该用户的用户信息跳转至用户个人中心里面。
            // 图片显示.
            if (!TextUtils.isEmpty(bean.images)) {
                // A comma-separated images string becomes the URL list: "a.jpg,b.jpg" gives two
                // entries, and a string without commas gives one.
                NineGridAdapter<String> adapter;
                final List<String> list;
                String[] imageStr;
                if (bean.images.contains(",")) {
                    imageStr = bean.images.split(",");
                    list = Arrays.asList(imageStr);
                } else {
                    list = Arrays.asList(bean.images);
                }
                // A new grid adapter is built on every bind and captures this row's list, so the
                // full-screen viewer gets the URLs of the post being shown.
                adapter = new NineGridAdapter<String>() {
                    @Override
                    protected void loadImage(Context context, ImageView imageView, String url) {
                        // Empty entries, such as the middle one from "a,,b", load default_img
                        // instead of a URL.
                        if (TextUtils.isEmpty(url)) {
                            Glide.with(context)
                                    .load(R.drawable.default_img)
                                    .centerCrop()
                                    .placeholder(R.drawable.default_img)
                                    .error(R.drawable.default_img)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                                    .into(imageView);
                        } else {
                            Glide.with(context)
                                    .load(url)
                                    .centerCrop()
                                    .placeholder(R.drawable.default_img)
                                    .error(R.drawable.default_img)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                                    .into(imageView);
                        }
                    }

                    @Override
                    protected void onImageClick(View view, int index, List<String> urls) {
                        super.onImageClick(view, index, urls);
                        Intent intent = new Intent(view.getContext(), FullScreenDisplayActivity.class);
                        Bundle bundle = new Bundle();
                        ArrayList<String> pathList = new ArrayList<>();
                        // Starts the viewer only when there are URLs. The clicked index decides
                        // which image it opens on.
                        if (list.size() > 0) {
                            pathList.addAll(list);
                            bundle.putStringArrayList("image_urls", pathList);
                            bundle.putInt("position", index); // 点击第几个图片, 就从第几个图展示
                            intent.putExtras(bundle);
                            // The tapped thumbnail's screen position and size are sent along with
                            // the image list.
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            intent.putExtra("locationX", location[0]);
                            intent.putExtra("locationY", location[1]);
                            intent.putExtra("width", view.getWidth());
                            intent.putExtra("height", view.getHeight());
                            view.getContext().startActivity(intent);
                        }
                    }
                };
                mLyMultiImg.setAdapter(adapter);
                mLyMultiImg.setImagesData(list);
            } else {
                // Null clears the grid, so a recycled row does not keep the previous post's
                // images.
                mLyMultiImg.setImagesData(null);
            }

            // Hot badge: list types 21 and 22 show it when sortNum is non-empty and not "0"; 23,
            // 24 and any other type hide it.
            switch (listType) {
                case 21:
                    if (!TextUtils.isEmpty(bean.sortNum) && !"0".equals(bean.sortNum)) {
                        imgHot.setVisibility(View.VISIBLE);
                    } else {
                        imgHot.setVisibility(View.GONE);
                    }
                    break;
                case 22:
                    if (!TextUtils.isEmpty(bean.sortNum) && !"0".equals(bean.sortNum)) {
                        imgHot.setVisibility(View.VISIBLE);
                    } else {
                        imgHot.setVisibility(View.GONE);
                    }
                    break;
                case 23:
                    imgHot.setVisibility(View.GONE);
                    break;
                case 24:
                    imgHot.setVisibility(View.GONE);
                    break;
                default:
                    imgHot.setVisibility(View.GONE);
                    break;
            }
            // 滑到倒数第二项时加载更多
            int lastItemPosition = listView.getLastVisiblePosition();
            if (getCount() - 2 == lastItemPosition) {
                loadMoreListener.onLoadMore(position);
            }
        }
    }

    public interface BBSMarketCallback {
    }

    /**
     * Receives the position of the row being bound when the trigger fires.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(Integer position);
    }

    public interface OnFollowClickListener {
        void onFollowClick(BBSListBean bbsBean);
    }

    public interface OnPraiseClickListener {
        /**
         * Receives the bean together with that row's heart and count views.
         */
        void onPraiseClick(BBSListBean bbsBean, ImageView imgPraise, TextView tvPraiseCount);
    }

    /**
     * Rows read the listener field at click time, so rows already bound also use a newly set
     * listener.
     */
    public void setFollowListener(OnFollowClickListener listener) {
        this.followListener = listener;
    }

    public void setPraiseListener(OnPraiseClickListener listener) {
        this.praiseListener = listener;
    }
}
