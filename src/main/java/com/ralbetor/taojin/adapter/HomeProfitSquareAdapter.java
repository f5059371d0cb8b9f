/*
 * Fills list rows from ProfitSquareBean entries supplied by BaseListAdapter's getItem. getView
 * inflates or reuses a row, keeps its ViewHolder in the view tag, and calls bind. bind writes the
 * bean's texts and attaches two listeners: the checkbox shows or hides the open and close detail
 * groups, and a tap on the avatar opens OtherDetailActivity for the bean's member. Both listeners
 * are replaced on each bind with a non-null bean, so afterwards they refer to that bean.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.ProfitSquareBean;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;

public class HomeProfitSquareAdapter extends BaseListAdapter<ProfitSquareBean> {

    private Context context;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // The row is inflated with a null root, so layout_* attributes on the item's root
            // element are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profit_square, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem is the typed accessor from BaseListAdapter. A null item makes bind leave the row
        // untouched.
        final ProfitSquareBean item = getItem(position);
        holder.bind(item, position);
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.img_head)
        CircleImageView mImgHead;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_use_time)
        TextView mTvUseTime;
        @BindView(R.id.tv_profit)
        TextView mTvProfit;
        @BindView(R.id.checkbox)
        CheckBox mCheckbox;
        @BindView(R.id.tv_open_price)
        TextView mTvOpenPrice;
        @BindView(R.id.tv_open_time)
        TextView mTvOpenTime;
        @BindView(R.id.layout_open_oder)
        LinearLayout mLayoutOpenOder;
        @BindView(R.id.tv_close_price)
        TextView mTvClosePrice;
        @BindView(R.id.tv_close_time)
        TextView mTvCloseTime;
        @BindView(R.id.layout_close_oder)
        LinearLayout mLayoutCloseOder;

        View itemView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            itemView = view;
        }

        private void bind(final ProfitSquareBean bean, int position) {
            if (bean != null) {
                // The listener reads mCheckbox.isChecked(), which already holds the new state when
                // the callback fires. Each change sets both detail groups to the same visibility.
                mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                        if (!mCheckbox.isChecked()) {
                            mLayoutOpenOder.setVisibility(View.GONE);
                            mLayoutCloseOder.setVisibility(View.GONE);
                        } else {
                            mLayoutOpenOder.setVisibility(View.VISIBLE);
                            mLayoutCloseOder.setVisibility(View.VISIBLE);
                        }
                    }
                });
                ImageLoader.load(bean.headImg, mImgHead, R.drawable.icon_morentouxiang);
                if (!TextUtils.isEmpty(bean.nickName)) {
                    mTvName.setText(bean.nickName);
                } else {
                    mTvName.setText(" ");
                }
                if (!TextUtils.isEmpty(bean.orderDesc)) {
                    // orderDesc, orderTime and closeRate are parsed as HTML, so markup in them
                    // renders as styled text. A missing value becomes a single space.
                    mTvContent.setText(Html.fromHtml(bean.orderDesc));
                } else {
                    mTvContent.setText(" ");
                }
                if (!TextUtils.isEmpty(bean.orderTime)) {
                    mTvUseTime.setText(Html.fromHtml(bean.orderTime));
                } else {
                    mTvUseTime.setText(" ");
                }
                if (!TextUtils.isEmpty(bean.closeRate)) {
                    mTvProfit.setText(Html.fromHtml(bean.closeRate));
                } else {
                    mTvProfit.setText(" ");
                }
                if (!TextUtils.isEmpty(bean.openPrice)) {
                    // Price and time labels keep their prefix when the value is missing, so the
                    // row shows the label alone.
                    mTvOpenPrice.setText("建仓价：" + bean.openPrice);
                } else {
                    mTvOpenPrice.setText("建仓价：");
                }
                if (!TextUtils.isEmpty(bean.closePrice)) {
                    mTvClosePrice.setText("平仓价：" + bean.closePrice);
                } else {
                    mTvClosePrice.setText("平仓价：");
                }
                if (!TextUtils.isEmpty(bean.openTime)) {
                    mTvOpenTime.setText("建仓时间：" + TimeUtils.formatTime(bean.openTime));
                } else {
                    mTvOpenTime.setText("建仓时间：");
                }
                // closeTime fills both the date line and the close-time label.
                if(!TextUtils.isEmpty(bean.closeTime)){
                    // closeTime feeds two views in two formats: formatDate for the header line and
                    // formatTime for the detail line.
                    mTvTime.setText(TimeUtils.formatDate(bean.closeTime));
                    mTvCloseTime.setText("平仓时间：" + TimeUtils.formatTime(bean.closeTime));
                }else {
                    mTvTime.setText(" ");
                    mTvCloseTime.setText("平仓时间：");
                }
                mImgHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Taps for which ClickUtils.isFastClick returns true are ignored, and so
                        // are taps when the bean has no memberId.
                        if(!ClickUtils.isFastClick()) {
                            if (!TextUtils.isEmpty(bean.memberId)) {
                                Intent intent = new Intent(view.getContext(), OtherDetailActivity.class);
                                // memberId is passed to the activity under the extra key
                                // "accountId".
                                intent.putExtra("accountId", bean.memberId);
                                view.getContext().startActivity(intent);
                            }
                        }
                    }
                });

            }
        }
    }
}
