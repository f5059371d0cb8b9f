/*
 * Feeds a ListView with posts that carry an author, HTML text, an open and close price and time,
 * and a follow flag, reusing row views through an inner ViewHolder. Follow taps go out through
 * FollowClickListener, avatar taps start OtherDetailActivity directly, and binding a row near the
 * end of the list asks LoadMoreListener for more. The follow flag lives in the beans, so after a
 * follow change the caller runs one of the two update methods, which rewrite isFollow for that
 * member's posts and redraw. The ListView passed in must be the one showing this adapter, since
 * binding reads its last visible position.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.BBSBaskBean;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.ImageLoader;

/**
 * 类描述：论坛晒单adapter
 */

public class BBSBaskAdapter extends BaseListAdapter<BBSBaskBean> {
    /**
     * Called from ViewHolder.bind with no null check, so the constructor needs a non-null
     * listener.
     */
    private LoadMoreListener loadMoreListener = null;
    private ListView listView;
    /**
     * Used to start OtherDetailActivity when an avatar is tapped.
     */
    private Context context;

    public BBSBaskAdapter(ListView listView, Context context, LoadMoreListener loadMoreListener) {
        this.listView = listView;
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        public void onLoadMore(Integer mItemPosition);
    }

    private UpdateListener updateListener;

    public interface UpdateListener {

    }

    public void setUpdateListener(
            UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Sets isFollow to followStatus on every non-null bean whose memberId equals accountId, then
     * redraws; the status comes first here, unlike updateFollowStatusByMemberId. A null or empty
     * list changes nothing and skips the redraw.
     */
    public void updateFollowStatus(String followStatus, String accountId) {
        if (getData() != null && getData().size() > 0) {
            for (BBSBaskBean model : getData()) {
                if (model != null) {
                    if (TextUtils.equals(model.memberId, accountId)) {
                        model.isFollow = followStatus;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新 关注取关 状态
     */
    public void updateFollowStatusByMemberId(String memberId, String followStatus) {
        // Same matching as updateFollowStatus with the member id first; TextUtils.equals treats
        // two nulls as equal, so a null memberId also updates beans whose memberId is null.
        if (getData() != null) {
            int size = getData().size();
            if (size == 0) {
                return;
            }
            for (BBSBaskBean model : getData()) {
                if (model != null) {
                    if (TextUtils.equals(memberId, model.memberId)) {
                        model.isFollow = followStatus;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // A new row is inflated only when the ListView offers none to recycle; the holder
            // travels as the view's tag so later passes reuse its looked-up fields.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bbs_bask, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // bind rewrites every field because a recycled row still shows the previous post's content
        // and listeners.
        viewHolder.bind(getItem(position), position);
        return convertView;
    }

    /**
     * Non-static inner class so bind can reach the adapter's listeners, context, listView and
     * getCount.
     */
    class ViewHolder {
        @BindView(R.id.header_img)
        CircleImageView mHeaderImg;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.tv_market_time)
        TextView mTvMarketTime;
        @BindView(R.id.iv_follow)
        ImageView mIvFollow;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.img_hot)
        TextView imgHot;
        @BindView(R.id.tv_open_price)
        TextView mTvOpenPrice;
        @BindView(R.id.tv_open_time)
        TextView mTvOpenTime;
        @BindView(R.id.tv_close_price)
        TextView mTvClosePrice;
        @BindView(R.id.tv_close_time)
        TextView mTvCloseTime;

        /**
         * ButterKnife.bind fills the annotated fields before itemView is stored, and throws if a
         * required view is missing.
         */
        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        View itemView;

        /**
         * A null bean leaves the row untouched, so a recycled row keeps whatever it showed before.
         */
        public void bind(final BBSBaskBean bean, int position) {
            if (bean != null) {
                // A fresh listener on each bind keeps the captured bean matched to the current
                // row; taps that ClickUtils.isFastClick flags are dropped, and with no
                // FollowClickListener set the tap does nothing.
                mIvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        if (followClickListener != null) {
                            followClickListener.onFollowClick(bean);
                        }
                    }
                });
                mTvOpenPrice.setText("建仓价：" + bean.openPrice);
                mTvClosePrice.setText("平仓价：" + bean.closePrice);
                // Null or empty times show the label with nothing after it.
                if (!TextUtils.isEmpty(bean.openTime)) {
                    mTvOpenTime.setText("建仓时间：" + bean.openTime);
                } else {
                    mTvOpenTime.setText("建仓时间：");
                }
                if (!TextUtils.isEmpty(bean.closeTime)) {
                    mTvCloseTime.setText("平仓时间：" + bean.closeTime);
                } else {
                    mTvCloseTime.setText("平仓时间：");
                }
                ImageLoader.load(bean.headImg, mHeaderImg, R.drawable.icon_morentouxiang);
                if (!TextUtils.isEmpty(bean.nickName)) {
                    mUserName.setText(bean.nickName);
                } else {
                    // A single space rather than empty text; the content below does the same.
                    mUserName.setText(" ");
                }
                // Line height becomes 1.2 times the font's, with no extra added spacing.
                mContent.setLineSpacing(0, 1.2f);
                if (!TextUtils.isEmpty(bean.splicing)) {
                    // splicing is parsed as HTML, so its tags style the text instead of appearing
                    // literally.
                    mContent.setText(Html.fromHtml(bean.splicing));
                } else {
                    mContent.setText(" ");
                }
                // Only the value "0" or a null or empty flag shows add_recommend; any other value
                // shows already_recommend.
                if (!TextUtils.isEmpty(bean.isFollow)) {
                    if ("0".equals(bean.isFollow)) {
                        mIvFollow.setImageResource(R.drawable.add_recommend);
                    } else {
                        mIvFollow.setImageResource(R.drawable.already_recommend);
                    }
                } else {
                    mIvFollow.setImageResource(R.drawable.add_recommend);
                }
                // The button is hidden only when both ids are known and equal.
                if (!TextUtils.isEmpty(UserSession.UserData.accountId) && !TextUtils.isEmpty(bean.memberId)) {

                    if (UserSession.UserData.accountId.equals(bean.memberId)) {
                        //自己的帖子不显示关注控件
                        mIvFollow.setVisibility(View.GONE);
                    } else {
                        mIvFollow.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIvFollow.setVisibility(View.VISIBLE);
                }
                // Passes the post's memberId under the extra key accountId; posts without a
                // memberId ignore the tap.
                mHeaderImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(bean.memberId)) {
                            Intent intent = new Intent(context, OtherDetailActivity.class);
                            intent.putExtra("accountId", bean.memberId);
                            context.startActivity(intent);
                        }
                    }
                });
                // The hot marker is hidden on every row.
                imgHot.setVisibility(View.GONE);
                // Load-more fires when the second-to-last item is the bottom visible row: with 20
                // items count is 18, so binding any row while position 18 is last visible calls
                // onLoadMore with that row's position. The check runs on every bind, so each row
                // bound in that state triggers its own call.
                int lastVisiblePosition = listView.getLastVisiblePosition();
                int count = getCount() - 2;
                if (count == lastVisiblePosition) {
                    loadMoreListener.onLoadMore(position);
                }
            }
        }
    }

    /**
     * Read at tap time, not bind time, so it can be set or replaced after rows are already shown.
     */
    private FollowClickListener followClickListener;
    public interface FollowClickListener {
        void onFollowClick(BBSBaskBean bean);
    }

    public void setFollowClickListener(FollowClickListener listener) {
        this.followClickListener = listener;
    }
}
