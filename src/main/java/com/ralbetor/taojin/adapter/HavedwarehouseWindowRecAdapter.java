/*
 * Binds one open-position record into a row of a quick-adapter list: checked state, buy direction,
 * lot size, open price and colour-coded floating profit or loss. It follows the same rules as the
 * ListView holder in HavedwarehouseWindowAdapterNew, but fetches views from the library's holder
 * instead of bound fields.
 */
package com.ralbetor.taojin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.tools.AppUtils;

public class HavedwarehouseWindowRecAdapter extends BaseQuickAdapter<OrdersBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrdersBean orderInfo) {
        // The library calls convert for each row; the binding itself is in the protected bindItem.
        bindItem(baseViewHolder, orderInfo);
    }

    public HavedwarehouseWindowRecAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, final OrdersBean orders) {

        ImageView image_checked = baseViewHolder.getView(R.id.image_checked);
        TextView txt_haved_price = baseViewHolder.getView(R.id.txt_haved_price);
        TextView txt_floating_money = baseViewHolder.getView(R.id.txt_floating_money);
        TextView mBuySize = baseViewHolder.getView(R.id.txt_buy_size);
        TextView mTxtBuyType = baseViewHolder.getView(R.id.txt_buy_type);
        // The font is applied before the null check, so even a null item's row gets the typeface.
        AppUtils.applyFont(txt_floating_money, baseViewHolder.itemView.getContext());
        if (orders == null) {
            return;
        }
        //添加勾选图标
        if (orders.ismHavedChecked()) {
            image_checked.setSelected(true);
        } else {
            image_checked.setSelected(false);
        }

        // 涨跌label颜色
        String strTrend;
        int strColor;
        if (orders.getFlag() == 0) {
            strTrend = "买涨";
            mTxtBuyType.setBackgroundResource(R.drawable.shape_f74f54_2dp);
        } else {
            strTrend = "买跌";
            mTxtBuyType.setBackgroundResource(R.drawable.shape_0cb46a_2dp);
        }
        mTxtBuyType.setText(strTrend);


        // 浮动盈亏color
        if (orders.getStrQuoteChange() != null) {
            // The sign of the change picks the colour: positive red, negative green, exactly zero
            // grey; the same colour id is then passed to setFloatingText for the amount.
            if (orders.getStrQuoteChange().floatValue() > 0) {
                strColor = R.color.color_f74f54;
            } else if (orders.getStrQuoteChange().floatValue() < 0) {
                strColor = R.color.color_0cb46a;
            } else {
                strColor = R.color.color_666666;
            }
            //设置购买手数
            int BuyNum = Integer.parseInt(orders.getAmount()) / orders.getQuantity() / 100;
            // Lot price example: amount "45000" and quantity 3 give 15000 and then 150, shown as
            // "150元/手×3手"; quantity must be nonzero or the division throws.
            mBuySize.setText(BuyNum + "元/手×" + orders.getQuantity() + "手");
            //开仓价格
            if (AppState.isIntegerPrice(orders.getTypeId() + "")) {
                // Integer-priced products, checked by type id, get the raw price string; others
                // are parsed to float first.
                PriceFormatter.setPriceText(baseViewHolder.itemView.getContext(), txt_haved_price, R.color.color_a3a3a3, orders.getOpenPrice());
            } else {
                PriceFormatter.setPriceText(baseViewHolder.itemView.getContext(), txt_haved_price, R.color.color_a3a3a3, Float.parseFloat(orders.getOpenPrice()));
            }
            // 浮动盈亏
            PriceFormatter.setFloatingText(baseViewHolder.itemView.getContext(), txt_floating_money, strColor, orders.getStrQuoteChange());

        }
    }

}
