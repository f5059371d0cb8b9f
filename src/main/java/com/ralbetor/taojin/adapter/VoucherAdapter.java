/*
 * Binds each CouponEntity into the item_history_vouchers row through BaseHeaderFooterAdapter's
 * onBindItem and getItemLayoutId, and passes a tapped coupon to the VoucherClickListener.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.CouponEntity;

/**
 * The unused coupons: amount, name and expiry; a tap hands the coupon to the listener.
 */
public class VoucherAdapter extends BaseHeaderFooterAdapter<CouponEntity> {
    private VoucherClickListener voucherClickListener;

    public VoucherAdapter(Context context) {
        super(context);
    }

    public void setVoucherClickListener(VoucherClickListener listener) {
        this.voucherClickListener = listener;
    }

    /**
     * Cents become whole yuan by integer division, so 850 shows as 8; a blank coupon name falls
     * back to that yuan amount followed by the coupon suffix.
     */
    @Override
    public void onBindItem(BaseViewHolder2 holder, int position, final CouponEntity coupon) {
        ((TextView) holder.getView(R.id.tv_money)).setText(String.valueOf(coupon.getAmount() / 100));
        ((TextView) holder.getView(R.id.tv_vouchers_desc)).setText(!TextUtils.isEmpty(coupon.getCouponName())
                ? coupon.getCouponName() : String.format("%s元代金券", coupon.getAmount() / 100));
        ((TextView) holder.getView(R.id.tv_vouchers_end_time)).setText(String.format("有效期至：%s", coupon.getInvalidTime()));
        // The type image is hidden on every row bound here.
        holder.getView(R.id.img_history_vouchers_type).setVisibility(View.GONE);
        // Each bind sets a new listener that refers to this row's coupon. The listener reads
        // voucherClickListener at tap time, so a listener set after binding still gets the tap; a
        // tap is dropped when ClickUtils.isFastClick() returns true.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick() && voucherClickListener != null) {
                    voucherClickListener.onVoucherClick(coupon);
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_history_vouchers;
    }

    public interface VoucherClickListener {
        void onVoucherClick(CouponEntity couponEntity);
    }
}
