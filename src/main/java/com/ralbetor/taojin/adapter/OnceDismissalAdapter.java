/*
 * Turns each OrdersBean into a row of the close-position list, inflating the layout only when no
 * recycled view is given. Every value is read from the order on each bind, so ticking or
 * regrouping orders shows once the list is redrawn.
 */
package com.ralbetor.taojin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.util.PriceFormatter;

/**
 * Open positions to tick for closing: a product header (name, live price) on the first row of each
 * product, then the tick, direction, stake per lot × lots, open price and floating profit/loss.
 */
public class OnceDismissalAdapter extends BaseListAdapter<OrdersBean> {

    private Activity activity;

    public OnceDismissalAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_once_dismissal, parent, false);
        }
        OrdersBean order = getItem(position);
        convertView.findViewById(R.id.lin_header).setVisibility(order.isShowHeader ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.txt_product_name)).setText(AppState.getProductDisplayName(order.getProductName()));
        TextView latestPrice = convertView.findViewById(R.id.txt_latest_price);
        // mCurrentPrice stays null until the first quote, so the latest price is written only once
        // a quote has arrived.
        if (order.getmCurrentPrice() != null) {
            PriceFormatter.setPriceText(activity, latestPrice, order.getLaststPriceTextColor(), order.getmCurrentPrice());
        }
        ((ImageView) convertView.findViewById(R.id.image_checked)).setSelected(order.ismHavedChecked());
        TextView buyType = convertView.findViewById(R.id.txt_buy_type);
        // flag 0 gives the buy-up text on a red background; any other flag gives buy down on
        // green.
        buyType.setText(order.getFlag() == 0 ? "买涨" : "买跌");
        // The stake per lot that follows is whole yuan by integer division of the cent amount:
        // amount "20000" with quantity 2 gives 20000 / 2 / 100 = 100, shown as "100元/手×2手";
        // quantity must not be 0.
        buyType.setBackgroundResource(order.getFlag() == 0 ? R.drawable.shape_f74f54_2dp : R.drawable.shape_0cb46a_2dp);
        ((TextView) convertView.findViewById(R.id.txt_buy_size)).setText(
                Integer.parseInt(order.getAmount()) / order.getQuantity() / 100 + "元/手×" + order.getQuantity() + "手");
        PriceFormatter.setPriceText(activity, convertView.findViewById(R.id.txt_haved_price), R.color.color_a3a3a3,
                Float.parseFloat(order.getOpenPrice()));
        // Red above 0, green below 0, grey at exactly 0; strQuoteChange starts at 0f, so an order
        // without a quote shows grey.
        float floating = order.getStrQuoteChange();
        PriceFormatter.setFloatingText(activity, convertView.findViewById(R.id.txt_floating_money),
                floating > 0 ? R.color.color_f74f54 : floating < 0 ? R.color.color_0cb46a : R.color.color_666666, floating);
        return convertView;
    }
}
