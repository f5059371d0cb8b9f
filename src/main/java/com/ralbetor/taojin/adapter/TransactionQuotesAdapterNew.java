/*
 * Binds tradable products into quote rows, each showing the product name, a rest or held tag, the
 * latest price and the change percent. Prices come from the rows of AppState.marketData, matched
 * by product id. The earlier snapshot in AppState.prevMarketData decides an up or down tint on the
 * price. A guide overlay sizes itself from the first data row's measured height, which is reported
 * through heightListener until the "guide_two" preference or dismissGuide marks the guide shown.
 */
package com.ralbetor.taojin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.callback.PositionListener;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import java.util.List;

public class TransactionQuotesAdapterNew extends BaseQuickAdapter<ETProductEntity, BaseViewHolder> {
    private boolean guideShown = false;
    private PositionListener heightListener;

    public void dismissGuide() {
        this.guideShown = true;
    }

    public void setHeightListener(PositionListener heightListener) {
        this.heightListener = heightListener;
    }

    private Activity activity;

    @Override
    protected void convert(BaseViewHolder helper, ETProductEntity item) {
        bindItem(helper, item);
    }

    /**
     * 构造函数接收Activity和布局资源id
     *
     * @param activity
     */
    public TransactionQuotesAdapterNew(Activity activity, int resId) {
        super(resId);
        this.activity = activity;
        this.guideShown = PreferenceUtils.getBoolean(activity, "guide_two", false);
    }


    protected void bindItem(BaseViewHolder holder, final ETProductEntity product) {
        if (product == null) {
            return;
        }
        //状态标签
        final TextView txt_add_type = holder.getView(R.id.txt_add_type);
        //最新价格
        final TextView txt_current_price = holder.getView(R.id.txt_current_price);

        //记录第一条记录的高度  用于引导图 蒙层的动态设置
        if (heightListener != null && holder.getPosition() - getHeaderLayoutCount() == 0 && !this.guideShown && holder.itemView.getMeasuredHeight() > 0) {
            heightListener.onPositionSelected(holder.itemView.getMeasuredHeight());
        }
        final TextView txt_quote_change = holder.getView(R.id.txt_quote_change);
        holder.setText(R.id.txt_product_name, product.name);
        //休市或持有标签
        if (AppUtils.isLogin() && (product.is_close.equals("1")||product.is_close.equals("2"))) {
            //收盘、暂停交易
            txt_add_type.setVisibility(View.VISIBLE);
            txt_add_type.setBackgroundResource(R.drawable.shape_solid_cccccc_4dp);
            txt_add_type.setText("休");
        } else if (AppUtils.isLogin() && product.isHaved) {
            txt_add_type.setVisibility(View.VISIBLE);
            txt_add_type.setBackgroundResource(R.drawable.shape_solid_ff5b00_4dp);
            txt_add_type.setText("持");
        } else {
            txt_add_type.setVisibility(View.GONE);
        }

        //最新价格  涨跌幅
        if (AppState.marketData != null && AppState.marketData.getPrices() != null && AppState.marketData.getPrices().size() > 0) {
            outer:
            for (List<String> strings : AppState.marketData.getPrices()) {
                //遍历收到的涨跌数据  找到相同的商品 设置颜色以及文字
                if (strings != null && strings.size() >= 7 && strings.get(0) != null && strings.get(0).equals(product.id)) {
                    int color = R.color.color_666666;
                    // This stays 0 when prevMarketData has no entry for the product, which turns
                    // the tick highlight below off.
                    Float noCurrent = 0f;
                    Float current = 0f;
                    Float lastCurrent = 0f;

                    if (AppState.prevMarketData != null && AppState.prevMarketData.getPrices() != null && AppState.prevMarketData.getPrices().size() > 0) {
                    outer1:
                        for (List<String> currentString : AppState.prevMarketData.getPrices()) {
                            //遍历最新价格数据  找到相同的商品 对比价格
                            if (currentString != null && currentString.size() >= 7 && currentString.get(0) != null && currentString.get(0).equals(product.id)) {
                                if (!TextUtils.isEmpty(currentString.get(2))) {
                                    noCurrent = Float.parseFloat(currentString.get(2));
                                }

                                break outer1;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(strings.get(2))) {
                        current = Float.parseFloat(strings.get(2));
                    }

                    // Index 4 is the reference price when present, with index 3 as the fallback.
                    // When both are empty the reference stays 0, so any positive price counts as a
                    // rise.
                    if (!TextUtils.isEmpty(strings.get(4))) {
                        lastCurrent = Float.parseFloat(strings.get(4));
                    } else if (!TextUtils.isEmpty(strings.get(3))) {
                        lastCurrent = Float.parseFloat(strings.get(3));
                    }

                    // For example, a current price of 101 against a reference of 100 gives
                    // color_f74f54 and its badge, 99 gives color_0cb46a, and equal prices use the
                    // neutral color.
                    if (current > lastCurrent) {
                        //涨
                        color = R.color.color_f74f54;
                        txt_quote_change.setBackgroundResource(R.drawable.shape_f74f54_2dp);
                    } else if (current < lastCurrent) {
                        //跌
                        color = R.color.color_0cb46a;
                        txt_quote_change.setBackgroundResource(R.drawable.shape_0cb46a_2dp);
                    } else {
                        //平
                        txt_quote_change.setBackgroundResource(R.drawable.shape_666666_2dp);
                        color = R.color.color_666666;
                    }

                    // The tick highlight compares this snapshot with prevMarketData. A value of 0
                    // means there is nothing to compare, so the background is cleared.
                    if (noCurrent.floatValue() == 0f) {
                        txt_current_price.setBackground(null);
                    } else {
                        // For example, an earlier snapshot of 100.5 and a current price of 101
                        // tint the price with shape_14f74f54_2dp, while an unchanged price clears
                        // the tint.
                        if (current > noCurrent) {
                            txt_current_price.setBackgroundResource(R.drawable.shape_14f74f54_2dp);
                        } else if (current < noCurrent) {
                            txt_current_price.setBackgroundResource(R.drawable.shape_140cb46a_2dp);
                        } else {
                            txt_current_price.setBackground(null);
                        }
                    }
                    // Integer-priced products show the price truncated, so 1234.8 displays as
                    // "1234". The change percent always uses the float values, in white text over
                    // the colored badge.
                    if (AppState.isIntegerPrice(product.id)) {
                        PriceFormatter.setPriceText(holder.itemView.getContext(), txt_current_price, color, current.intValue() + "");
                    } else {
                        PriceFormatter.setPriceText(holder.itemView.getContext(), txt_current_price, color, current);
                    }
                    PriceFormatter.setChangePercent(holder.itemView.getContext(), txt_quote_change, R.color.white, current, lastCurrent);
                    break outer;
                }
            }
        }
    }
}
