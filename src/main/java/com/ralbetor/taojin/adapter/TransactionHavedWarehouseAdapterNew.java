/*
 * Binds open trading orders into rows of a BaseQuickAdapter, showing direction, amount, limits,
 * fees, prices and floating profit or loss. Only one order at a time shows its expanded detail
 * section. The selected order number is held in selectedOrderNo, toggled from the row's
 * show-detail control, and checked on every rebind. A one-time guide is raised through
 * guideListener on the first data row until the "guide_three" preference or a call to dismissGuide
 * marks it shown. Taps on the sell, limit, overnight and header areas go to the adapter's child
 * click listener, while the detail toggle is handled inside the row.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.callback.ViewClickListener;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

public class TransactionHavedWarehouseAdapterNew extends BaseQuickAdapter<OrdersBean, BaseViewHolder> {
    /**
     * Order number of the one expanded row; empty means every row is collapsed.
     */
    private String selectedOrderNo = "";
    /**
     * Read from the stored preference at construction and set by dismissGuide, which stops further
     * guide callbacks without writing the preference.
     */
    private boolean guideShown = false;
    private ViewClickListener guideListener;


    /**
     * 构造函数接收上下文和布局资源id
     */
    public TransactionHavedWarehouseAdapterNew(Context ctx, int resId) {
        super(resId);
        guideShown = PreferenceUtils.getBoolean(ctx, "guide_three", false);
    }

    public void dismissGuide() {
        this.guideShown = true;
    }

    public void setGuideListener(ViewClickListener guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrdersBean item) {
        bindItem(helper, item);
    }

    /**
     * 绑定列表项视图
     */
    protected void bindItem(BaseViewHolder holder, final OrdersBean orders) {
        final LinearLayout lin_night = holder.getView(R.id.lin_night);
        final ImageView image_night = holder.getView(R.id.image_night);
        final TextView txt_fees = holder.getView(R.id.txt_fees);
        final TextView txt_open_time = holder.getView(R.id.txt_open_time);
        final TextView sell_havedwarehouse = holder.getView(R.id.sell_havedwarehouse);
        final TextView txt_product_name = holder.getView(R.id.txt_product_name);
        final TextView txt_haved_price = holder.getView(R.id.txt_haved_price);
        final TextView txt_latest_price = holder.getView(R.id.txt_latest_price);
        final TextView txt_product_floating_profit_or_loss = holder.getView(R.id.txt_product_floating_profit_or_loss);
        final TextView txt_profit_limit = holder.getView(R.id.txt_profit_limit);
        final TextView txt_loss_limit = holder.getView(R.id.txt_loss_limit);
        final LinearLayout lin_setlimit = holder.getView(R.id.lin_setlimit);
        // The guide fires for the row at data position 0, with header rows excluded, each time
        // that row is bound while the flag is false. It receives the set-limit view so the guide
        // can point at it.
        if (guideListener != null && (holder.getPosition() - getHeaderLayoutCount() == 0 && !this.guideShown)) {
            guideListener.onViewClick(lin_setlimit);
        }
        final ImageView image_HavedTraVoucher = holder.getView(R.id.image_haved_tra_voucher);
        final LinearLayout lin_header = holder.getView(R.id.lin_header);
        final TextView txt_buy_type = holder.getView(R.id.txt_buy_type);
        final TextView txt_buy_size = holder.getView(R.id.txt_buy_size);
        final TextView txt_yuan = holder.getView(R.id.txt_yuan);
        final TextView txt_float_size = holder.getView(R.id.txt_float_size);
        final TextView txt_volatility = holder.getView(R.id.txt_volatility);
        final LinearLayout lin_detail = holder.getView(R.id.lin_detail);//详情
        final LinearLayout lin_show_detail = holder.getView(R.id.lin_show_detail);  //展开/收起详情
        final ImageView image_instruction = holder.getView(R.id.image_instruction);
        final LinearLayout lin_sell_havedwarehouse = holder.getView(R.id.lin_sell_havedwarehouse);
        AppUtils.applyFont(txt_product_floating_profit_or_loss, holder.itemView.getContext());
        AppUtils.applyFont(txt_latest_price, holder.itemView.getContext());
        AppUtils.applyFont(txt_haved_price, holder.itemView.getContext());
        AppUtils.applyFont(txt_float_size, holder.itemView.getContext());
        AppUtils.applyFont(txt_volatility,holder.itemView.getContext());
        //只展开选中订单的详情
        if (!TextUtils.isEmpty(selectedOrderNo) && !TextUtils.isEmpty(orders.getOrderNo())) {
            if (TextUtils.equals(selectedOrderNo, orders.getOrderNo())) {
                lin_detail.setVisibility(View.VISIBLE);
                image_instruction.setBackgroundResource(R.drawable.order_up);
            } else {
                lin_detail.setVisibility(View.GONE);
                image_instruction.setBackgroundResource(R.drawable.order_down);
            }
        } else {
            lin_detail.setVisibility(View.GONE);
            image_instruction.setBackgroundResource(R.drawable.order_down);
        }
        // The change figures take their text color from the order's own color resource. A growth
        // of exactly zero shows as "0" and "0%", whatever the quote change value is.
        if (orders.isShowHeader) {
            lin_header.setVisibility(View.VISIBLE);
            txt_float_size.setTextColor(holder.itemView.getContext().getResources().getColor(orders.getLaststPriceTextColor()));
            txt_volatility.setTextColor(holder.itemView.getContext().getResources().getColor(orders.getLaststPriceTextColor()));
            if (orders.getGrowthSize() > 0) {
                txt_float_size.setText("+" + orders.getGrowthSize());
                txt_volatility.setText(orders.getQuotechange() + "");
            } else if (orders.getGrowthSize() < 0) {
                txt_float_size.setText(orders.getGrowthSize() + "");
                txt_volatility.setText(orders.getQuotechange() + "");
            } else {
                txt_float_size.setText("0");
                txt_volatility.setText("0%");
            }
        } else {
            lin_header.setVisibility(View.GONE);
        }
        //商品名称
        if (lin_header.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(orders.getProductName())) {
                txt_product_name.setText(AppState.getProductDisplayName(orders.getProductName()));
            }
        }
        //获取设置止盈止损
        if (!TextUtils.isEmpty(orders.getProfitLimit())) {
            txt_profit_limit.setText(orders.getProfitLimit() + "%");
        } else {
            txt_profit_limit.setText("");
        }
        if (!TextUtils.isEmpty(orders.getLossLimit())) {
            txt_loss_limit.setText(orders.getLossLimit() + "%");
        } else {
            txt_loss_limit.setText("");
        }
        //手续费
        if (lin_detail.getVisibility() == View.VISIBLE) {
            txt_fees.setText(Float.parseFloat(orders.getFee()) / 100 + "元");
            if (!TextUtils.isEmpty(orders.getCreateTime())) {
                txt_open_time.setText(orders.getCreateTime());
            }
        }
        // An order with a coupon shows the voucher icon in place of the overnight toggle.
        // Otherwise the night icon follows holdNight, where only 1 counts as held overnight.
        if (!TextUtils.isEmpty(orders.getCouponId())) {
            image_HavedTraVoucher.setVisibility(View.VISIBLE);
            lin_night.setVisibility(View.GONE);
        } else {
            image_HavedTraVoucher.setVisibility(View.GONE);
            lin_night.setVisibility(View.VISIBLE);
            //是否过夜
            if (orders.getHoldNight() == 1) {
                image_night.setImageResource(R.drawable.ic_night_true);
            } else {
                image_night.setImageResource(R.drawable.ic_night_false);
            }
        }
        //下单金额
        if (!TextUtils.isEmpty(orders.getAmount())) {
            txt_buy_size.setText(Integer.parseInt(orders.getAmount()) / 100 + "元");
        }

        //0：买涨   其他：买跌
        if (orders.getFlag() == 0) {
            txt_buy_type.setText("买涨");
            txt_buy_type.setBackgroundResource(R.drawable.shape_f74f54_2dp_left);
            txt_buy_size.setBackgroundResource(R.drawable.shape_f74f54_2dp_right);
            txt_buy_size.setTextColor(mContext.getResources().getColor(R.color.color_f74f54));
        } else {
            txt_buy_type.setText("买跌");
            txt_buy_type.setBackgroundResource(R.drawable.shape_0cb46a_2dp_left);
            txt_buy_size.setBackgroundResource(R.drawable.shape_0cb46a_2dp_right);
            txt_buy_size.setTextColor(mContext.getResources().getColor(R.color.color_0cb46a));
        }
        //最新价与持仓价
        if (AppState.isIntegerPrice(orders.getTypeId() + "") && !TextUtils.isEmpty(orders.getOpenPrice()) && orders.getmCurrentPrice() != null) {
            if (lin_header.getVisibility() == View.VISIBLE) {
                PriceFormatter.setPriceText(holder.itemView.getContext(), txt_latest_price, orders.getLaststPriceTextColor(), orders.getmCurrentPrice().intValue() + "");
            }
            if (lin_detail.getVisibility() == View.VISIBLE) {
                PriceFormatter.setPriceText(mContext, txt_haved_price, R.color.color_666666, Integer.parseInt(orders.getOpenPrice()) + "");
            }
        } else if (!TextUtils.isEmpty(orders.getOpenPrice()) && orders.getmCurrentPrice() != null) {
            if (lin_detail.getVisibility() == View.VISIBLE) {
                PriceFormatter.setPriceText(mContext, txt_haved_price, R.color.color_666666, Float.parseFloat(orders.getOpenPrice()));
            }
            if (lin_header.getVisibility() == View.VISIBLE) {
                PriceFormatter.setPriceText(holder.itemView.getContext(), txt_latest_price, orders.getLaststPriceTextColor(), orders.getmCurrentPrice());
            }

        }
        //浮动盈亏
        if (orders.getStrQuoteChange() > 0) {
            PriceFormatter.setFloatingText(holder.itemView.getContext(), txt_product_floating_profit_or_loss, R.color.color_f74f54, orders.getStrQuoteChange());
            txt_yuan.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_f74f54));
        } else if (orders.getStrQuoteChange() < 0) {
            PriceFormatter.setFloatingText(holder.itemView.getContext(), txt_product_floating_profit_or_loss, R.color.color_0cb46a, orders.getStrQuoteChange());
            txt_yuan.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_0cb46a));
        } else {
            PriceFormatter.setFloatingText(holder.itemView.getContext(), txt_product_floating_profit_or_loss, R.color.color_666666, orders.getStrQuoteChange());
            txt_yuan.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_666666));
        }

        //点击事件监听
        holder.addOnClickListener(R.id.lin_sell_havedwarehouse)
                .addOnClickListener(R.id.lin_setlimit)
                .addOnClickListener(R.id.lin_night)
                .addOnClickListener(R.id.lin_header);
        //根据订单号展开或收起详情
        lin_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!ClickUtils.isFastClick()) {
                    // Tapping the expanded order collapses it, and tapping any other order expands
                    // that one instead. With nothing selected, the tapped order becomes selected.
                    // notifyDataSetChanged then rebinds every row, so the previously expanded row
                    // collapses too.
                    if (!TextUtils.isEmpty(selectedOrderNo) && !TextUtils.isEmpty(orders.getOrderNo())) {
                        if (TextUtils.equals(orders.getOrderNo(), selectedOrderNo)) {
                            selectedOrderNo = "";
                        } else {
                            selectedOrderNo = orders.getOrderNo();
                        }
                    } else {
                        selectedOrderNo = orders.getOrderNo();
                    }
                    notifyDataSetChanged();
                }
            }
        });

    }
}
