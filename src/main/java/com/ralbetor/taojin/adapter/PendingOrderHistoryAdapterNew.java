/*
 * Binds each PendingOrderInBean to a row through BaseQuickAdapter's convert, with the layout id
 * given by the caller. A status of "0" marks a waiting order: its status text is hidden, and the
 * revoke button is shown and registered as a child click, so the screen handles revoking through
 * the adapter's item child click listener.
 */
package com.ralbetor.taojin.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.PendingOrderInBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.util.PriceFormatter;

/**
 * Pending orders, current or past: product, direction, stake per lot × lots, order price, time
 * and state. A waiting order shows its revoke button (an item child click) instead of a state.
 */
public class PendingOrderHistoryAdapterNew extends BaseQuickAdapter<PendingOrderInBean, BaseViewHolder> {

    /**
     * Indexed by the numeric status, so status must be "0" to "3"; "0" is the waiting state.
     */
    private static final String[] STATES = {"待成交", "已成交", "已撤单", "已失效"};

    public PendingOrderHistoryAdapterNew(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, PendingOrderInBean order) {
        boolean waiting = "0".equals(order.status);
        // The stake per lot is whole yuan: amount "30000" with quantity 3 gives 30000 / 3 / 100 =
        // 100. The time shown is dealTime when it is non-empty, else createTime.
        holder.setText(R.id.txt_product_name, AppState.getProductDisplayName(order.productName))
                .setText(R.id.txt_buy_type, order.flag == 0 ? "买涨" : "买跌")
                .setBackgroundRes(R.id.txt_buy_type, order.flag == 0 ? R.drawable.shape_f74f54_2dp : R.drawable.shape_0cb46a_2dp)
                .setText(R.id.txt_buy_size, Integer.parseInt(order.amount) / order.quantity / 100 + "元/手×" + order.quantity + "手")
                .setText(R.id.txt_price, "挂单价 " + PriceFormatter.formatPrice(Float.parseFloat(order.price)))
                .setText(R.id.txt_time, TextUtils.isEmpty(order.dealTime) ? order.createTime : order.dealTime)
                .setText(R.id.txt_status, STATES[Integer.parseInt(order.status)])
                .setVisible(R.id.txt_status, !waiting)
                .setVisible(R.id.txt_revoke, waiting)
                .addOnClickListener(R.id.txt_revoke);
    }
}
