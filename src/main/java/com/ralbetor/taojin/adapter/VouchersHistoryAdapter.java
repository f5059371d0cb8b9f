/*
 * Shows a voucher history list on top of BaseHeaderFooterAdapter, drawing each
 * VouchersHistoryListBean as one row with an amount, a description, dates and a status icon. The
 * voucherType given at construction decides which dates are written and which icon is used. Type 1
 * writes the issue and expiry dates with icon_vouchers_used, and type 2 writes only the expiry
 * date with icon_vouchers_expired. A row tap passes its bean to an OnVoucherClickListener, if one
 * is set.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.VouchersHistoryListBean;

public class VouchersHistoryAdapter extends BaseHeaderFooterAdapter<VouchersHistoryListBean> {
    private int voucherType;
    private OnVoucherClickListener voucherClickListener;

    public VouchersHistoryAdapter(Context context, int type) {
        super(context);
        this.voucherType = type;
    }

    public void setOnVoucherClickListener(OnVoucherClickListener listener) {
        this.voucherClickListener = listener;
    }

    @Override
    public void onBindItem(final BaseViewHolder2 holder, int position, final VouchersHistoryListBean bean) {
        if (bean == null) {
            return;
        }
        TextView moneyText = holder.getView(R.id.tv_money);
        TextView descText = holder.getView(R.id.tv_vouchers_desc);
        TextView startTimeText = holder.getView(R.id.tv_vouchers_start_time);
        TextView endTimeText = holder.getView(R.id.tv_vouchers_end_time);
        ImageView typeIcon = holder.getView(R.id.img_history_vouchers_type);
        // The displayed amount is couponVal divided by 100. The same quotient fills the fallback
        // description when couponType is empty.
        moneyText.setText(String.valueOf(bean.couponVal / 100));
        if (!TextUtils.isEmpty(bean.couponType)) {
            descText.setText(bean.couponType);
        } else {
            descText.setText(String.format("%s元代金券", bean.couponVal / 100));
        }
        // Only type 1 writes the issue time. With type 2 and a non-empty effectiveTime, the start
        // text is not set here. An empty time shows a single space.
        if (!TextUtils.isEmpty(bean.effectiveTime)) {
            if (voucherType == 1) {
                startTimeText.setText(String.format("发券时间：%s", bean.effectiveTime));
            }
        } else {
            startTimeText.setText(" ");
        }

        // Types 1 and 2 write the same expiry label, and other types write none.
        if (!TextUtils.isEmpty(bean.invalidTime)) {
            if (voucherType == 1) {
                endTimeText.setText(String.format("有效期至：%s", bean.invalidTime));
            }
            if (voucherType == 2) {
                endTimeText.setText(String.format("有效期至：%s", bean.invalidTime));
            }
        } else {
            endTimeText.setText(" ");
        }
        // Other type values set no icon, leaving whatever the layout or the recycled row already
        // shows.
        if (voucherType == 1) {
            typeIcon.setImageResource(R.drawable.icon_vouchers_used);
        }
        if (voucherType == 2) {
            typeIcon.setImageResource(R.drawable.icon_vouchers_expired);
        }
        // Reset on each bind so the listener gets this row's bean. Taps that
        // ClickUtils.isFastClick reports as too quick are dropped.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (voucherClickListener != null) {
                    voucherClickListener.onVoucherClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_history_vouchers;
    }

    public interface OnVoucherClickListener {
        void onVoucherClick(VouchersHistoryListBean bean);
    }
}
