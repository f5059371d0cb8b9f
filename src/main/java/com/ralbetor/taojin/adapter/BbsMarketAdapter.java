/*
 * Binds forum posts to item_bbs_market rows in a list that gets header and footer support from
 * BaseHeaderFooterAdapter. onBindItem fills the author avatar and name, the content, praise and
 * comment counts, the latest comment, the time, an optional category tag, a nine-cell image grid
 * and the follow and praise icons, with a fallback for each empty field. The tabType given at
 * construction decides whether the category tag can appear at all. A row tap goes to the caller's
 * OnBbsClickListener, and tapping a grid image opens FullScreenDisplayActivity with the image list
 * and the tapped cell's place on screen. updateFollowState rewrites isFollow on every loaded item
 * and then rebinds.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.ui.activity.FullScreenDisplayActivity;
import com.ralbetor.taojin.util.text.ContentTextUtils;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.views.gridimage.NineGridAdapter;
import com.ralbetor.taojin.views.gridimage.NineGridImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BbsMarketAdapter extends BaseHeaderFooterAdapter<BBSListBean> {

    /**
     * Optional row-tap callback; while it is null, row taps do nothing.
     */
    private OnBbsClickListener listener;
    /**
     * Compared with "2" in onBindItem. Any other value, including empty, uses the market-tag layout.
     */
    private String tabType = "";
    /**
     * Receives the bean of the row that was tapped.
     */
    public interface OnBbsClickListener{
        void onBbsClick(BBSListBean bbsListBean);
    }

    /**
     * tabType is private and has no setter, so it stays fixed for the adapter's lifetime; a
     * different tab needs a new adapter.
     */
    public BbsMarketAdapter(Context context,String tabType) {
        super(context);
        this.tabType = tabType;
    }
    public void setOnBbsClickListener(OnBbsClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onBindItem(BaseViewHolder2 viewHolder, final int position, final BBSListBean bbsListBean) {
        if(bbsListBean!=null) {
            CircleImageView iconImageView = viewHolder.getView(R.id.header_img);
            TextView userName = viewHolder.getView(R.id.user_name);
            TextView txtMarketTime = viewHolder.getView(R.id.tv_market_time);
            TextView txtTag = viewHolder.getView(R.id.tv_free_tag);
            ImageView followImg = viewHolder.getView(R.id.iv_follow);
            TextView mContent = viewHolder.getView(R.id.content);
            NineGridImageView avatarNineGrid = viewHolder.getView(R.id.ly_multi_img);
            TextView txtMarketTag = viewHolder.getView(R.id.tv_market_tag);
            ImageView heartImg = viewHolder.getView(R.id.iv_heart);
            TextView heartNum = viewHolder.getView(R.id.support_num);
            TextView commentNum = viewHolder.getView(R.id.reply_num);
            TextView tvComment = viewHolder.getView(R.id.tv_comment);
            // Set on every bind so a recycled row always shows its divider.
            viewHolder.getView(R.id.view_line).setVisibility(View.VISIBLE);
            ImageLoader.load(bbsListBean.memberHeadImg,iconImageView,R.drawable.icon_morentouxiang);
            // Every text field is written on each bind, even when the source is empty, so a
            // recycled row never keeps the previous item's text.
            if(!TextUtils.isEmpty(bbsListBean.nickname)){
                userName.setText(bbsListBean.nickname);
            }else{
                userName.setText(" ");
            }
            // Adds no fixed extra spacing and uses a 1.2 multiplier; it is set before the content
            // text is applied.
            mContent.setLineSpacing(0, 1.2f);
            ContentTextUtils.setContentText(mContent,bbsListBean.content);
            // Counts arrive as strings and are shown unchanged; an empty or null count shows "0".
            if (!TextUtils.isEmpty(bbsListBean.praiseNum)) {
                heartNum.setText(bbsListBean.praiseNum);
            } else {
                heartNum.setText("0");
            }
            if (!TextUtils.isEmpty(bbsListBean.commentNum)) {
                commentNum.setText(bbsListBean.commentNum);
            } else {
                commentNum.setText("0");
            }
            ContentTextUtils.setContentText(tvComment, bbsListBean.newComment);
            // With tabType "2" the tag is always hidden. Otherwise it shows only when bbsType is
            // "1" and proTypeName is non-empty: bbsType "1" with name "A" shows "A", while bbsType
            // "2", or an empty name, hides it. The time is handled the same way in both branches.
            if(TextUtils.equals("2",tabType)){
                txtMarketTag.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(bbsListBean.createTime)) {
                    TimeUtils.setTimeText(bbsListBean.createTime,txtMarketTime,false);
                }else{
                    txtMarketTime.setText(" ");
                }
            }else {
                if ("1".equals(bbsListBean.bbsType) && !TextUtils.isEmpty(bbsListBean.proTypeName)) {
                    txtMarketTag.setVisibility(View.VISIBLE);
                    txtMarketTag.setText(bbsListBean.proTypeName);
                } else {
                    txtMarketTag.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(bbsListBean.createTime)) {
                    TimeUtils.setTimeText(bbsListBean.createTime,txtMarketTime,false);
                }else{
                    txtMarketTime.setText(" ");
                }
            }
            // images is one comma-separated string. For example, "a.jpg,b.jpg" becomes [a.jpg,
            // b.jpg] and "a.jpg" becomes a one-item list. String.split drops trailing empty
            // pieces, so "a.jpg," gives one entry, but an inner empty piece such as the one in
            // "a.jpg,,b.jpg" stays in the list.
            if (!TextUtils.isEmpty(bbsListBean.images)) {
                final List<String> images = Arrays.asList(bbsListBean.images.contains(",") ? bbsListBean.images.split(",")
                        : new String[]{bbsListBean.images});
                // A new grid adapter is made on each bind so that its click handler closes over
                // this item's image list.
                avatarNineGrid.setAdapter(new NineGridAdapter<String>() {
                    @Override
                    protected void loadImage(Context context, ImageView imageView, String url) {
                        // An empty URL, such as one produced by a doubled comma, loads the default
                        // drawable itself. Both branches use the same placeholder and error image,
                        // full disk caching and no animation.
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
                    protected void onImageClick(View view, int index, List<String> list) {
                        super.onImageClick(view, index, list);
                        // Gives the viewer a copy of the list, the tapped index and the tapped
                        // cell's on-screen x, y, width and height, all read at the moment of the
                        // click.
                        Intent intent = new Intent(view.getContext(), FullScreenDisplayActivity.class);
                        Bundle bundle = new Bundle();
                        ArrayList<String> mData = new ArrayList<>();
                        if(images.size()>0) {
                            mData.addAll(images);
                            bundle.putStringArrayList("image_urls", mData);
                            bundle.putInt("position", index);
                            intent.putExtras(bundle);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            intent.putExtra("locationX", location[0]);
                            intent.putExtra("locationY", location[1]);
                            intent.putExtra("width", view.getWidth());
                            intent.putExtra("height", view.getHeight());
                            view.getContext().startActivity(intent);
                        }

                    }
                });
                avatarNineGrid.setImagesData(images);
            } else {
                // When there are no images, null is passed instead of leaving the previous item's
                // list in the grid.
                avatarNineGrid.setImagesData(null);
            }
            // isFollow "0" shows the add icon and any other non-empty value shows the
            // already-followed icon. An empty or null value is treated like "0".
            if(!TextUtils.isEmpty(bbsListBean.isFollow)){
                if(bbsListBean.isFollow.equals("0")){
                    followImg.setImageResource(R.drawable.add_recommend);
                }else{
                    followImg.setImageResource(R.drawable.already_recommend);
                }
            }else{
                followImg.setImageResource(R.drawable.add_recommend);
            }
            if(TextUtils.equals(UserSession.UserData.accountId,bbsListBean.memberId)){
                followImg.setVisibility(View.GONE);
            }else{
                followImg.setVisibility(View.GONE);
            }
            // isPraise "0" shows ic_support_done and any other non-empty value shows ic_support.
            // An empty or null value is treated like "0".
            if(!TextUtils.isEmpty(bbsListBean.isPraise)){
                if(bbsListBean.isPraise.equals("0")){
                    heartImg.setImageResource(R.drawable.ic_support_done);
                }else{
                    heartImg.setImageResource(R.drawable.ic_support);
                }
            }else{
                heartImg.setImageResource(R.drawable.ic_support_done);
            }

            // A fresh listener is set on each bind so it captures this row's bean.
            // VdsAgent.onClick reports the click to GrowingIO first, and taps that
            // ClickUtils.isFastClick flags are dropped.
            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickUtils.isFastClick() && listener!=null){
                        listener.onBbsClick(bbsListBean);
                    }
                }
            });
        }

    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_bbs_market;
    }

    /**
     * Sets the same follow state on every loaded item, not just on one author's posts, then
     * redraws all rows. It does nothing when the list is null or empty.
     */
    public void updateFollowState(String state) {
        if (getItems() != null && getItems().size() > 0) {
            for (BBSListBean listBean : getItems()) {
                listBean.isFollow = state;
            }
            notifyDataSetChanged();
        }
    }
}
