/*
 * Lists fund records in a ListView, inflating the row only when no recycled view is given, and
 * drives paging by calling the load-more listener whenever the last row is bound. replaceItems
 * puts in a fresh first page through setData, which copies the list.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.FundDetailBean;
import com.ralbetor.taojin.util.PriceFormatter;

import java.util.List;

/**
 * Fund records: remark, time and the signed amount (cents, shown in yuan). Binding the last row asks
 * the listener for the next page.
 */
public class ProfitLossAdapter extends BaseListAdapter<FundDetailBean> {
    private final Context context;
    private final LoadMoreListener loadMoreListener;

    public ProfitLossAdapter(Context context, ListView listView, LoadMoreListener loadMoreListener) {
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    public void replaceItems(List<FundDetailBean> data) {
        setData(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_profit_loss, parent, false);
        }
        FundDetailBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_fund_remark)).setText(bean.remark);
        ((TextView) convertView.findViewById(R.id.tv_fund_time)).setText(bean.biz_time);
        // amount is a cent string. Zero and above take the red colour, anything below zero takes
        // green, and PriceFormatter receives the raw cents.
        float cents = Float.parseFloat(bean.amount);
        PriceFormatter.setMoneyText(context, convertView.findViewById(R.id.tv_fund_amount),
                cents >= 0 ? R.color.color_ff5050 : R.color.color_00B928, cents);
        // Fires every time the last row is bound, including when visible rows are rebound after
        // notifyDataSetChanged, so the listener can get the same position more than once; an empty
        // list never fires it.
        if (position == getCount() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(position);
        }
        return convertView;
    }

    public interface LoadMoreListener {
        void onLoadMore(Integer position);
    }
}
