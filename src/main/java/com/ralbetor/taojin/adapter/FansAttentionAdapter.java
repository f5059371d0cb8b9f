/*
 * Shows a list of FansAttentionBean.ListBean rows on top of BaseHeaderFooterAdapter, drawing each
 * row's avatar, nickname, two counts and a status icon in onBindItem. How that icon looks, and
 * whether it can be tapped, depends on the adapter's followType together with each bean's
 * eachFollow value. Row taps and icon taps go to two separate listeners set by the caller.
 * updateFollowStatus changes eachFollow on matching beans and redraws, so the icon follows the new
 * value.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.FansAttentionBean;
import com.ralbetor.taojin.util.tools.ImageLoader;

public class FansAttentionAdapter extends BaseHeaderFooterAdapter<FansAttentionBean.ListBean> {
    /**
     * Only the value "1" gets its own icon branch in onBindItem. Any other non-empty value takes
     * the other branch, and an empty value hides the status icon.
     */
    private String followType = "";
    private OnFansItemClickListener fansItemClickListener;
    /**
     * Holds the same Context that was passed to the base constructor; this is the one handed to
     * ImageLoader.
     */
    private Context context2;

    public FansAttentionAdapter(Context context, String followType) {
        super(context);
        this.followType = followType;
        this.context2 = context;
    }

    public void setItemClickListener(OnFansItemClickListener listener) {
        fansItemClickListener = listener;
    }

    @Override
    public void onBindItem(final BaseViewHolder2 holder, final int position, final FansAttentionBean.ListBean bean) {
        if (bean == null) {
            return;
        }
        CircleImageView icon = holder.getView(R.id.icon);
        TextView nicknameText = holder.getView(R.id.tv_nickname);
        TextView fansAttentionText = holder.getView(R.id.tv_fans_attention);
        ImageView attentionStatusIcon = holder.getView(R.id.img_attention_status);
        ImageLoader.load(context2, bean.headImg, icon, R.drawable.default_img);
        if (!TextUtils.isEmpty(bean.nickName)) {
            nicknameText.setText(bean.nickName);
        } else {
            nicknameText.setText(" ");
        }
        // Both counts are inserted as given with %s, between fixed labels and runs of spaces.
        fansAttentionText.setText(String.format("行情分析   %s      自由讨论   %s", bean.marketCount, bean.disCount));
        // The icon is only shown when both eachFollow and followType are non-empty.
        if (!TextUtils.isEmpty(bean.eachFollow) && !TextUtils.isEmpty(followType)) {
            // With followType "1" the icon is never tappable. It appears, as the ic_huxiang mark,
            // only when eachFollow is "1".
            if ("1".equals(followType)) {
                attentionStatusIcon.setEnabled(false);
                if ("1".equals(bean.eachFollow)) {
                    attentionStatusIcon.setVisibility(View.VISIBLE);
                    attentionStatusIcon.setImageResource(R.drawable.ic_huxiang);
                } else {
                    attentionStatusIcon.setVisibility(View.GONE);
                }
            } else {
                // With any other followType the icon is visible either way: a disabled ic_huxiang
                // mark when eachFollow is "1", otherwise an enabled add_recommend icon.
                if ("1".equals(bean.eachFollow)) {
                    attentionStatusIcon.setEnabled(false);
                    attentionStatusIcon.setVisibility(View.VISIBLE);
                    attentionStatusIcon.setImageResource(R.drawable.ic_huxiang);
                } else {
                    attentionStatusIcon.setEnabled(true);
                    attentionStatusIcon.setVisibility(View.VISIBLE);
                    attentionStatusIcon.setImageResource(R.drawable.add_recommend);
                }
            }
        } else {
            attentionStatusIcon.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so they capture the bean now in this row, not one
        // from an earlier use of the recycled view. ClickUtils.isFastClick drops rapid repeat
        // taps.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (fansItemClickListener != null) {
                    fansItemClickListener.onFansItemClick(bean);
                }
            }
        });
        // Taps reach this listener only while the icon is enabled, and onBindItem enables it only
        // when it shows add_recommend.
        attentionStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (attentionClickListener != null) {
                    attentionClickListener.onAttentionClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_fans_attention;
    }

    /**
     * Sets eachFollow on every bean whose memberId matches, including duplicates, then redraws.
     * TextUtils.equals treats two nulls as equal. With no items nothing is notified.
     */
    public void updateFollowStatus(String eachFollow, String memberId) {
        if (getItems() != null && getItems().size() > 0) {
            for (FansAttentionBean.ListBean bean : getItems()) {
                if (bean != null && TextUtils.equals(bean.memberId, memberId)) {
                    bean.eachFollow = eachFollow;
                }
            }
            notifyDataSetChanged();
        }
    }

    public interface OnFansItemClickListener {
        void onFansItemClick(FansAttentionBean.ListBean bean);
    }

    private OnAttentionClickListener attentionClickListener;

    public void setAttentionClickListener(OnAttentionClickListener listener) {
        this.attentionClickListener = listener;
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(FansAttentionBean.ListBean bean);
    }
}
