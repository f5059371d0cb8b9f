/*
 * Lists products for selection in a BaseQuickAdapter, highlighting the row whose product id
 * matches selectedProductId and showing each product's current price, change size and change
 * percent. setSelectedProductId stores the new id and redraws every row, so the old highlight
 * clears as the new one appears.
 */
package com.ralbetor.taojin.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.CustomizeProduct;
import com.ralbetor.taojin.util.PriceFormatter;

public class TransactionJianCangProductAdapter extends BaseQuickAdapter<CustomizeProduct, BaseViewHolder> {
    private String selectedProductId;
    /**
     * 构造函数接收布局资源id
     */
    public TransactionJianCangProductAdapter(int resId) {
        super(resId);
    }

    public void setSelectedProductId(String selectedProductId) {
        this.selectedProductId = selectedProductId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomizeProduct item) {
        bindItem(helper, item);
    }


    protected void bindItem(BaseViewHolder holder, final CustomizeProduct product) {
        if (product == null) {
            return;
        }
        // Rows with an empty product id, and every row while nothing is selected, get a white
        // background; only an exact id match gets color_ff6500.
        if (!TextUtils.isEmpty(product.getProductId()) && !TextUtils.isEmpty(selectedProductId)) {
            if (TextUtils.equals(product.getProductId(), selectedProductId)) {
                holder.setBackgroundColor(R.id.lin_bg,holder.itemView.getContext().getResources().getColor(R.color.color_ff6500));
            }else{
                holder.setBackgroundColor(R.id.lin_bg,holder.itemView.getContext().getResources().getColor(R.color.white));
            }
        }else{
            holder.setBackgroundColor(R.id.lin_bg,holder.itemView.getContext().getResources().getColor(R.color.white));
        }

        final TextView txt_current_price = holder.getView(R.id.txt_current_price);
        final TextView txt_ups_downs_size = holder.getView(R.id.txt_ups_downs_size);
        final TextView txt_ups_downs_amplitude = holder.getView(R.id.txt_ups_downs_amplitude);
        if (!TextUtils.isEmpty(product.getProductName())) {
            holder.setText(R.id.txt_product_name, product.getProductName());
        }
        // Integer-priced products pass truncated current and yesterday prices to the change size
        // and price text. The change percent below always uses the untruncated Float prices.
        if (AppState.isIntegerPrice(product.getProductId())) {
            PriceFormatter.setChangeSize(holder.itemView.getContext(), txt_ups_downs_size, product.getTextColor(),product.getCurrentPrice().intValue(), product.getYesterdayPrice().intValue());
            PriceFormatter.setPriceText(holder.itemView.getContext(), txt_current_price, product.getTextColor(), product.getCurrentPrice().intValue() + "");
        } else {
            PriceFormatter.setChangeSize(holder.itemView.getContext(), txt_ups_downs_size, product.getTextColor(), product.getCurrentPrice(), product.getYesterdayPrice());
            PriceFormatter.setPriceText(holder.itemView.getContext(), txt_current_price, product.getTextColor(), product.getCurrentPrice());
        }
        PriceFormatter.setChangePercent(holder.itemView.getContext(), txt_ups_downs_amplitude, product.getTextColor(), product.getCurrentPrice(), product.getYesterdayPrice());
    }
}
