/*
 * Binds one closed-position record into a row of a quick-adapter list, showing buy direction, lot
 * size, profit and close time, plus a detail panel that can be opened. The only state shared
 * across rows is expandedOrderNo. The "look more" and "collapse" listeners set or clear it and
 * call notifyDataSetChanged, so every visible row is rebound, and bindItem shows the panel only on
 * the row whose order_no matches. The detail fields are filled only on that open row, so open and
 * close prices, fees and open time are parsed only when a row is opened.
 */
package com.ralbetor.taojin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;

public class DealCloseWareHouseAdapterNew extends BaseQuickAdapter<DealCloseWareHouseEntity, BaseViewHolder> {


    /**
     * Order number of the one row whose detail panel is open; because only a single value is kept,
     * opening a row closes any other row at the next rebind.
     */
    private String expandedOrderNo = "";

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DealCloseWareHouseEntity dealCloseWareHouseEntity) {
        // The library calls convert for each row; all the work is done in bindItem, which is
        // protected and so can be overridden.
        bindItem(baseViewHolder, dealCloseWareHouseEntity);
    }

    public DealCloseWareHouseAdapterNew(int layoutId) {
        super(layoutId);
    }

    /**
     * Most views below are set on both branches of each test because the holder is reused for
     * other records and would otherwise keep a previous record's state.
     */
    protected void bindItem(final BaseViewHolder holder, final DealCloseWareHouseEntity entity) {

        final TextView mTxtHavedPrice = holder.getView(R.id.txt_haved_price);
        final TextView txtClosePrice = holder.getView(R.id.txt_close_price);
        final TextView mTv_close_time = holder.getView(R.id.txt_close_time);
        final TextView mTxtBuyType = holder.getView(R.id.txt_buy_type);
        final TextView mTxt_income = holder.getView(R.id.txt_income);
        final TextView txt_yuan = holder.getView(R.id.txt_yuan);
        final TextView tv_close_type = holder.getView(R.id.tv_close_type);
        final TextView tv_open_position_time = holder.getView(R.id.tv_open_position_time);
        final TextView tv_detail_buy_type = holder.getView(R.id.tv_detail_buy_type);
        final TextView tv_close_fee = holder.getView(R.id.tv_close_fee);
        final LinearLayout line_detailed = holder.getView(R.id.line_detailed);
        final TextView txt_look_detailed = holder.getView(R.id.txt_look_detailed);
        final TextView txt_close_detail = holder.getView(R.id.txt_close_detail);
        final TextView txt_close_time_top = holder.getView(R.id.txt_close_time_top);
        final ImageView image_haved_tra_voucher = holder.getView(R.id.image_haved_tra_voucher);
        final TextView tv_hold_fee = holder.getView(R.id.tv_hold_fee);
        AppUtils.applyFont(mTxt_income, holder.itemView.getContext());
        // When product_name is empty the name text is left untouched, so a reused row keeps its
        // previous name.
        if (!TextUtils.isEmpty(entity.product_name)) {
            holder.setText(R.id.txt_product_name, AppState.getProductDisplayName(entity.product_name));
        }

        // The same coupon_id test later picks "代金券" or "现金" as the order type in the detail panel.
        if (!TextUtils.isEmpty(entity.coupon_id)) {
            image_haved_tra_voucher.setVisibility(View.VISIBLE);
        } else {
            image_haved_tra_voucher.setVisibility(View.GONE);
        }

        // 涨跌label颜色
        String strTrend;
        // Only flag 0 counts as buy-up with a red label; any other value, not just 1, is shown as
        // buy-down with green.
        if (entity.flag == 0) {
            strTrend = "买涨";
            mTxtBuyType.setBackgroundResource(R.drawable.shape_f74f54_2dp);
        } else {
            strTrend = "买跌";
            mTxtBuyType.setBackgroundResource(R.drawable.shape_0cb46a_2dp);
        }
        mTxtBuyType.setText(strTrend);
        //设置购买手数
        int BuyNum = entity.amount / entity.quantity / 100;
        // Lot price is amount divided by quantity and then by 100 with integer truncation, e.g.
        // amount 60000 and quantity 3 give 20000 and then 200, shown as "200元/手×3手"; quantity must
        // be nonzero or the division throws.
        holder.setText(R.id.txt_buy_size, BuyNum + "元/手×" + entity.quantity + "手");


        // 盈亏颜色
        if (Float.parseFloat(entity.close_profit) > 0) {
            // close_profit is a string parsed as a float, so it must be non-null and numeric; a
            // positive value gets a "+" sign and red text and unit, while zero and negatives are
            // green, e.g. "12.5" shows signed in red and "0" shows unsigned in green.
            mTxt_income.setText("+" + PriceFormatter.formatAmount(Float.parseFloat(entity.close_profit)));
            mTxt_income.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_f74f54));
            txt_yuan.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_f74f54));
        } else {
            mTxt_income.setText(PriceFormatter.formatAmount(Float.parseFloat(entity.close_profit)));
            mTxt_income.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_0cb46a));
            txt_yuan.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_0cb46a));
        }

        //平仓时间

        if (!TextUtils.isEmpty(entity.close_time))
            PriceFormatter.setTimeText(holder.itemView.getContext(), txt_close_time_top, R.color.color_666666, entity.close_time);
        //查看更多
        txt_look_detailed.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent.onClick reports the tap to the GrowingIO analytics SDK before the
                // handler's own work.
                VdsAgent.onClick(this, view);
                // Listeners are recreated on each bind and capture this row's entity, so the order
                // number stored is the one currently shown; rebinding all rows is what closes a
                // previously opened row.
                expandedOrderNo = entity.order_no;
                notifyDataSetChanged();
                // The analytics event is sent only on opening, not on collapsing.
                UmengUtils.onEvent(holder.itemView.getContext(), UmengEnum.DEAL_MAKE_MORE);
            }
        });
        //收起详情
        txt_close_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Clearing the field closes the panel on every row at the next rebind.
                expandedOrderNo = "";
                notifyDataSetChanged();
            }
        });

        // The matching row shows the panel and hides the "look more" link; every other row gets
        // the reverse, which also undoes the state left by a reused holder.
        if (expandedOrderNo.equals(entity.order_no)) {
            //显示详情布局
            line_detailed.setVisibility(View.VISIBLE);
            //隐藏查看更多
            txt_look_detailed.setVisibility(View.GONE);
            // 可见才进行数据设置
            if (line_detailed.getVisibility() == View.VISIBLE) {
                //开仓价格，平仓价格
                if (!TextUtils.isEmpty(entity.product_name) && AppState.isIntegerPrice(entity.product_name)) {
                    // For integer-priced products the prices are parsed as int and passed on as
                    // strings, so open_price and close_price must have no decimal part or
                    // Integer.parseInt throws; other products use the float overload.
                    PriceFormatter.setPriceText(holder.itemView.getContext(), mTxtHavedPrice, R.color.color_666666, Integer.parseInt(entity.open_price) + "");
                    PriceFormatter.setPriceText(holder.itemView.getContext(), txtClosePrice, R.color.color_666666, Integer.parseInt(entity.close_price) + "");
                } else {
                    //开仓价
                    PriceFormatter.setPriceText(holder.itemView.getContext(), mTxtHavedPrice, R.color.color_666666, Float.parseFloat(entity.open_price));
                    //平仓价
                    PriceFormatter.setPriceText(holder.itemView.getContext(), txtClosePrice, R.color.color_666666, Float.parseFloat(entity.close_price));
                }
                //设置保证金
                if (entity.amount > 0) {
                    // Margin is amount divided by 100 with truncation, e.g. 60000 gives "600元"; a
                    // zero or negative amount leaves the text empty.
                    int Cost = entity.amount / 100;
                    holder.setText(R.id.tv_detail_cost, String.format("%s元", String.valueOf(Cost)));
                } else {
                    holder.setText(R.id.tv_detail_cost, "");
                }
                //设置下单类型
                if (!TextUtils.isEmpty(entity.coupon_id)) {
                    tv_detail_buy_type.setText("代金券");
                } else {
                    tv_detail_buy_type.setText("现金");
                }

                // Only codes 3, 4, 5, 6, 8 and 9 have a close-reason label; any other code clears it.
                switch (entity.type) {
                    case 3:
                        tv_close_type.setText("止盈平仓");
                        break;

                    case 4:
                        tv_close_type.setText("止损平仓");
                        break;

                    case 5:
                        tv_close_type.setText("盈利平仓");
                        break;

                    case 6:
                        tv_close_type.setText("亏损平仓");
                        break;

                    case 8:
                        tv_close_type.setText("体验券平仓");
                        break;
                    case 9:
                        tv_close_type.setText("零盈亏平仓");
                        break;
                    default:
                        // Clearing matters because a reused row may still show the close-reason
                        // label of an earlier record.
                        tv_close_type.setText("");
                        break;
                }
                //平仓时间
                if (!TextUtils.isEmpty(entity.close_time))
                    PriceFormatter.setTimeText(holder.itemView.getContext(), mTv_close_time, R.color.color_666666, entity.close_time);
                //建仓时间
                if (!TextUtils.isEmpty(entity.open_time))
                    PriceFormatter.setTimeText(holder.itemView.getContext(), tv_open_position_time, R.color.color_666666, entity.open_time);
                //平仓手续费
                tv_close_fee.setText(String.format("%s元", PriceFormatter.formatAmount(holder.itemView.getContext(), Float.parseFloat(entity.fee + ""))));
                //隔夜费
                if (entity.hold_fee != 0) {
                    // A non-zero hold fee is divided by 100 as a float, e.g. 150 shows "1.5元" and
                    // 100 shows "1.0元"; zero is written directly as "0元".
                    float hold_fee = Float.parseFloat(entity.hold_fee + "");
                    tv_hold_fee.setText(hold_fee / 100 + "元");
                } else {
                    tv_hold_fee.setText("0元");
                }

            }
        } else {
            line_detailed.setVisibility(View.GONE);
            txt_look_detailed.setVisibility(View.VISIBLE);
        }


    }
}
