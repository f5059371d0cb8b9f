/*
 * Fills a ListView of open positions, where each row shows checked state, buy direction, lot size,
 * open price and floating profit or loss. getView reuses a recycled row through the holder kept in
 * its tag. The holder's constructor binds its views through ButterKnife, and bind writes one
 * OrdersBean into them. Red marks buy-up or a positive change, green buy-down or a negative
 * change, and grey a change of exactly zero.
 */
package com.ralbetor.taojin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.tools.AppUtils;

public class HavedwarehouseWindowAdapterNew extends BaseListAdapter<OrdersBean> {
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; it uses the parent for layout params with
        // attachToRoot false, and the holder stored as the tag lets later calls skip view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_havedwarehouse_window, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position, getCount());
        return convertView;
    }


    class ViewHolder {
        @BindView(R.id.image_checked)
        ImageView imageChecked;
        @BindView(R.id.txt_haved_price)
        TextView txtHavedPrice;
        @BindView(R.id.txt_floating_money)
        TextView txtFloatingMoney;
        @BindView(R.id.txt_buy_size)
        TextView mBuySize;
        @BindView(R.id.txt_buy_type)
        TextView mTxtBuyType;
        private View rootView;

        ViewHolder(View view) {
            rootView = view;
            // ButterKnife.bind has to run before applyFont because txtFloatingMoney stays null
            // until the binding fills it.
            ButterKnife.bind(this, view);
            AppUtils.applyFont(txtFloatingMoney, view.getContext());
        }


        /**
         * A null order leaves the row as it was. Everything after the direction label depends on
         * getStrQuoteChange being non-null; when it is null, lot size, open price and floating
         * text are not written, so a recycled row keeps its previous item's values.
         */
        public void bind(final OrdersBean orders, int position, int dataCount) {
            if (orders != null) {
                //添加勾选图标
                if (orders.ismHavedChecked()) {
                    imageChecked.setSelected(true);
                } else {
                    imageChecked.setSelected(false);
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
                    if (orders.getStrQuoteChange().floatValue() > 0) {
                        strColor = R.color.color_f74f54;
                    } else if (orders.getStrQuoteChange().floatValue() < 0) {
                        strColor = R.color.color_0cb46a;
                    } else {
                        strColor = R.color.color_666666;
                    }
                    //设置购买手数
                    int BuyNum = Integer.parseInt(orders.getAmount()) / orders.getQuantity() / 100;
                    // getAmount is a string parsed to int, then divided by quantity and 100 with
                    // truncation, e.g. "60000" and 3 give 200; quantity must be nonzero.
                    mBuySize.setText(BuyNum + "元/手×" + orders.getQuantity() + "手");
                    //开仓价格
                    if (AppState.isIntegerPrice(orders.getTypeId() + "")) {
                        // Integer-priced products are looked up by type id and passed the raw
                        // price string; others are parsed to float first.
                        PriceFormatter.setPriceText(rootView.getContext(), txtHavedPrice, R.color.color_a3a3a3, orders.getOpenPrice());
                    } else {
                        PriceFormatter.setPriceText(rootView.getContext(), txtHavedPrice, R.color.color_a3a3a3, Float.parseFloat(orders.getOpenPrice()));
                    }
                    // 浮动盈亏
                    PriceFormatter.setFloatingText(rootView.getContext(), txtFloatingMoney, strColor, orders.getStrQuoteChange());

                }
            }
        }
    }
}
