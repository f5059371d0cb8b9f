/*
 * Binds voucher rows for a two-type list adapter. Type 1 rows show one voucher. Type 2 rows show
 * the item's own voucher in a top half and the voucher from getExtObj() in a bottom half. Each
 * voucher goes through the same steps: fill the name, the HTML-rendered description and the face
 * amount. The coupon status string then picks the action button's text, background and text
 * colour, and the money panel's background. Clicks on the action buttons go to the adapter's
 * child-click listener, not to this class.
 */
package com.ralbetor.taojin.adapter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.InactivatedVouchersBean;

import java.util.List;

/**
 * The multi-item base adapter picks each row's layout from the type the item reports, and only
 * types 1 and 2 are given a layout here.
 */
public class InactivatedVouchersAdapter extends BaseMultiItemQuickAdapter<InactivatedVouchersBean, BaseViewHolder> {

    /**
     * Requires API 23 because bindVoucher reads colours through Context.getColor(int), which first
     * exists at that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, InactivatedVouchersBean item) {
        // All binding work is delegated, so subclasses can override bindVoucher without touching
        // the base adapter hook.
        bindVoucher(helper,item);
    }


    /**
     * The data list is handed to the base adapter. The type-to-layout map must be filled here,
     * before any row is created.
     */
    public InactivatedVouchersAdapter(List<InactivatedVouchersBean> data) {
        super(data);
        addItemType(1, R.layout.item_inactivatedvouchers);
        addItemType(2, R.layout.item_vouchers_twoinone);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void bindVoucher(BaseViewHolder helper, InactivatedVouchersBean bean) {
        // The holder's view type is the one that chose its layout, so each branch only looks up
        // ids that exist in that layout.
        if(helper.getItemViewType()==1){
            // Registering the child view makes taps on it reach the adapter's item-child click
            // listener, which gets the view id and position.
            helper.addOnClickListener(R.id.txt_doing);
            // Fetched once because every status branch below may change this panel's background.
            LinearLayout layout_money=helper.getView(R.id.layout_money);
            // An empty name or description clears its text, so a reused view shows nothing of the
            // voucher it held before.
            if (!TextUtils.isEmpty(bean.getCouponName())) {
                helper.setText(R.id.tv_couponName, bean.getCouponName());
            } else {
                helper.setText(R.id.tv_couponName, "");
            }
            // The description is parsed as HTML, so markup in the text renders as styled spans
            // rather than literal tags.
            if (!TextUtils.isEmpty(bean.getDescr())) {
                helper.setText(R.id.tv_vouchers_desc, Html.fromHtml(bean.getDescr()));
            } else {
                helper.setText(R.id.tv_vouchers_desc, "");
            }
            // The face amount is set without an empty check, unlike the name and description.
            helper.setText(R.id.tv_money, bean.getFaceAmount());

            // An empty status hides the button. Any non-empty status shows it, but only "1" to "4"
            // restyle it; other values keep the text and styling the recycled view last had.
            if (!TextUtils.isEmpty(bean.getCouponStatus())) {
                helper.setVisible(R.id.txt_doing,true);
                // For example, status "1" gives the txt_instant_recharge text on the gradient
                // shape in white, and "2" differs only in text. "4" uses the grey shape; "3" alone
                // switches the panel to unused_vouchers_left and the text to color_ff6500.
                if (TextUtils.equals(bean.getCouponStatus(), "1")) {
                    layout_money.setBackgroundResource(R.drawable.history_vouchers_left);
                    helper.setText(R.id.txt_doing, R.string.txt_instant_recharge)
                            .setBackgroundRes(R.id.txt_doing, R.drawable.shape_ff9000_ff5b00_13dp)
                            .setTextColor(R.id.txt_doing, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getCouponStatus(), "2")) {
                    layout_money.setBackgroundResource(R.drawable.history_vouchers_left);
                    helper.setText(R.id.txt_doing, R.string.txt_invest_now)
                            .setBackgroundRes(R.id.txt_doing, R.drawable.shape_ff9000_ff5b00_13dp)
                            .setTextColor(R.id.txt_doing, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getCouponStatus(), "4")) {
                    layout_money.setBackgroundResource(R.drawable.history_vouchers_left);
                    helper.setText(R.id.txt_doing, R.string.txt_missed)
                            .setBackgroundRes(R.id.txt_doing, R.drawable.shape_bg_cccccc_13dp)
                            .setTextColor(R.id.txt_doing, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getCouponStatus(), "3")) {
                    layout_money.setBackgroundResource(R.drawable.unused_vouchers_left);
                    helper.setText(R.id.txt_doing, R.string.txt_already_accounted)
                            .setBackgroundRes(R.id.txt_doing, R.drawable.shape_ff6500_13dp)
                            .setTextColor(R.id.txt_doing, helper.itemView.getContext().getColor(R.color.color_ff6500));
                }
            } else {
                helper.setVisible(R.id.txt_doing,false);
            }

        }else if(helper.getItemViewType()==2){
            // Each half's button is registered on its own, so the click listener tells the halves
            // apart by view id.
            helper.addOnClickListener(R.id.txt_doing_top);
            helper.addOnClickListener(R.id.txt_doing_buttom);
            // The same status mapping as type 1 follows for the top half, but with this layout's
            // own drawables.
            LinearLayout layout_money=helper.getView(R.id.layout_money_top);
            if (!TextUtils.isEmpty(bean.getCouponName())) {
                helper.setText(R.id.tv_couponName_top, bean.getCouponName());
            } else {
                helper.setText(R.id.tv_couponName_top, "");
            }

            if (!TextUtils.isEmpty(bean.getDescr())) {
                helper.setText(R.id.tv_vouchers_desc_top, Html.fromHtml(bean.getDescr()));
            } else {
                helper.setText(R.id.tv_vouchers_desc_top, "");
            }

            helper.setText(R.id.tv_money_top, bean.getFaceAmount());

            if (!TextUtils.isEmpty(bean.getCouponStatus())) {
                helper.setVisible(R.id.txt_doing_top,true);
                if (TextUtils.equals(bean.getCouponStatus(), "1")) {
                    // The top half's panel takes the ic_notshare_left_bg_buttom_* drawables: _i
                    // for statuses 1, 2 and 4, and _a for status 3.
                    layout_money.setBackgroundResource(R.drawable.ic_notshare_left_bg_buttom_i);
                    helper.setText(R.id.txt_doing_top, R.string.txt_instant_recharge)
                            .setBackgroundRes(R.id.txt_doing_top, R.drawable.shape_ff9000_ff5b00_13dp)
                            .setTextColor(R.id.txt_doing_top, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getCouponStatus(), "2")) {
                    layout_money.setBackgroundResource(R.drawable.ic_notshare_left_bg_buttom_i);
                    helper.setText(R.id.txt_doing_top, R.string.txt_invest_now)
                            .setBackgroundRes(R.id.txt_doing_top, R.drawable.shape_ff9000_ff5b00_13dp)
                            .setTextColor(R.id.txt_doing_top, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getCouponStatus(), "4")) {
                    layout_money.setBackgroundResource(R.drawable.ic_notshare_left_bg_buttom_i);
                    helper.setText(R.id.txt_doing_top, R.string.txt_missed)
                            .setBackgroundRes(R.id.txt_doing_top, R.drawable.shape_bg_cccccc_13dp)
                            .setTextColor(R.id.txt_doing_top, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getCouponStatus(), "3")) {
                    layout_money.setBackgroundResource(R.drawable.ic_notshare_left_bg_buttom_a);
                    helper.setText(R.id.txt_doing_top, R.string.txt_already_accounted)
                            .setBackgroundRes(R.id.txt_doing_top, R.drawable.shape_ff6500_13dp)
                            .setTextColor(R.id.txt_doing_top, helper.itemView.getContext().getColor(R.color.color_ff6500));
                }
            } else {
                helper.setVisible(R.id.txt_doing_top,false);
            }


            // The bottom half reads every value from getExtObj() and calls it again for each
            // field, so a type 2 item needs a non-null ext object.
            LinearLayout layout_money_buttom=helper.getView(R.id.layout_money_buttom);
            if (!TextUtils.isEmpty(bean.getExtObj().getCouponName())) {
                helper.setText(R.id.tv_couponName_buttom, bean.getExtObj().getCouponName());
            } else {
                helper.setText(R.id.tv_couponName_buttom, "");
            }

            if (!TextUtils.isEmpty(bean.getExtObj().getDescr())) {
                helper.setText(R.id.tv_vouchers_desc_buttom, Html.fromHtml(bean.getExtObj().getDescr()));
            } else {
                helper.setText(R.id.tv_vouchers_desc_buttom, "");
            }

            helper.setText(R.id.tv_money_buttom, bean.getExtObj().getFaceAmount());

            // This applies the same visibility rule as the top half, driven by the ext object's
            // status rather than the item's.
            if (!TextUtils.isEmpty(bean.getExtObj().getCouponStatus())) {
                helper.setVisible(R.id.txt_doing_buttom,true);
                if (TextUtils.equals(bean.getExtObj().getCouponStatus(), "1")) {
                    // The bottom panel takes the ic_notshare_left_bg_top_* drawables, mirroring
                    // the top half's choice.
                    layout_money_buttom.setBackgroundResource(R.drawable.ic_notshare_left_bg_top_i);
                    helper.setText(R.id.txt_doing_buttom, R.string.txt_instant_recharge)
                            .setBackgroundRes(R.id.txt_doing_buttom, R.drawable.shape_ff9000_ff5b00_13dp)
                            .setTextColor(R.id.txt_doing_buttom, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getExtObj().getCouponStatus(), "2")) {
                    layout_money_buttom.setBackgroundResource(R.drawable.ic_notshare_left_bg_top_i);
                    helper.setText(R.id.txt_doing_buttom, R.string.txt_invest_now)
                            .setBackgroundRes(R.id.txt_doing_buttom, R.drawable.shape_ff9000_ff5b00_13dp)
                            .setTextColor(R.id.txt_doing_buttom, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getExtObj().getCouponStatus(), "4")) {
                    layout_money_buttom.setBackgroundResource(R.drawable.ic_notshare_left_bg_top_i);
                    helper.setText(R.id.txt_doing_buttom, R.string.txt_missed)
                            .setBackgroundRes(R.id.txt_doing_buttom, R.drawable.shape_bg_cccccc_13dp)
                            .setTextColor(R.id.txt_doing_buttom, helper.itemView.getContext().getColor(R.color.white));
                } else if (TextUtils.equals(bean.getExtObj().getCouponStatus(), "3")) {
                    layout_money_buttom.setBackgroundResource(R.drawable.ic_notshare_left_bg_top_a);
                    helper.setText(R.id.txt_doing_buttom, R.string.txt_already_accounted)
                            .setBackgroundRes(R.id.txt_doing_buttom, R.drawable.shape_ff6500_13dp)
                            .setTextColor(R.id.txt_doing_buttom, helper.itemView.getContext().getColor(R.color.color_ff6500));
                }
            } else {
                // Hiding only the bottom button leaves the top half's button state untouched.
                helper.setVisible(R.id.txt_doing_buttom,false);
            }
        }

    }
}
