/*
 * Fills one page of a three-column product grid from a list that all pages share. pageIndex and
 * pageSize mark a window into that list, and getProduct, getItemId and getView turn a position
 * within the page into pageIndex * pageSize + position. Each ViewHolder sizes its cell once, when
 * it is created. bind posts a Runnable that later reads static market quotes from AppState and the
 * user's coupons from UserSession, so a cell shows whatever those globals hold when the Runnable
 * runs. setCouponBackground picks the background of an open product for a logged-in user.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;

import java.util.List;

public class HomeProductGridViewAdapter extends BaseListAdapter {

    /**
     * Number of products per page. Together with pageIndex it fixes which slice of products this
     * adapter shows.
     */
    private int pageSize;
    private int pageIndex;
    /**
     * Full list for all pages, not just this page. setProducts replaces it.
     */
    private List<ETProductEntity> products;
    /**
     * Used by the inner ViewHolder for font and size conversions. The holder is a non-static inner
     * class so that it can reach this field.
     */
    private Context context;

    

    @Override
    public Object getItem(int position) {
        // Returns the product at the page-offset index, not products.get(position).
        return getProduct(position);
    }

    /**
     * 
     * @param pageIndex
     *            下标从0开始
     */
    public HomeProductGridViewAdapter(Context context, List<ETProductEntity> products, int pageIndex, int pageSize) {
        this.products = products;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns a full page while more products exist beyond this page, and otherwise the
        // remainder. Example with 20 products and pageSize 9: page 0 gives 9, page 1 gives 9 (20 >
        // 18), and page 2 gives 20 - 18 = 2. A page whose start is at or past products.size()
        // yields a count of zero or less.
        return products.size() > (pageIndex + 1) * pageSize ? pageSize : products.size() - pageIndex * pageSize;
    }

    /**
     * Shows another product list (same paging).
     */
    public void setProducts(List<ETProductEntity> products) {
        // The new list is read with the same pageIndex and pageSize, so it has to be long enough
        // to cover this page's window.
        this.products = products;
        notifyDataSetChanged();
    }

    public ETProductEntity getProduct(int position) {
        // With pageSize 9, position 0 on page 2 reads products.get(18). An index past the end of
        // the list throws IndexOutOfBoundsException.
        return products.get(pageIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index into the full list, so ids do not collide across pages that use the
        // same pageSize.
        return pageIndex * pageSize + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating against parent with attachToRoot false applies the item's XML layout
            // params without adding the view to parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_market, parent, false);
            // The position is passed only here. Sizing and padding done in the constructor are not
            // redone when a view is recycled for another position.
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int index = pageIndex * pageSize + position;
        // Binding runs on every call, for fresh and recycled views alike, using the same
        // page-offset index as getProduct.
        holder.bind(products.get(index), position);

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_market_name)
        TextView mMarketName;
        @BindView(R.id.tv_market_rose_counter)
        TextView mMarketRoseCounter;
        @BindView(R.id.tv_market_current_price)
        TextView mMarketCurrentPrice;
        @BindView(R.id.tv_market_rose)
        TextView mMarketRose;
        @BindView(R.id.item_layout)
        RelativeLayout mItemLayout;
        
        @BindView(R.id.lin_mongolian_layer)
        LinearLayout mLinMogolianLayer;
        @BindView(R.id.txt_close_time)
        TextView mTxtCloseTime;
        @BindView(R.id.layout)
        RelativeLayout rootRl;

        
        /**
         * Root of the item. Its Context is used when formatting prices.
         */
        View itemView;

        ViewHolder(View view, int position) {
            this.itemView = view;
            ButterKnife.bind(this, view);

            // Only the three price fields get the custom font. The name keeps the layout's
            // typeface.
            AppUtils.applyFont(mMarketRoseCounter, context);
            AppUtils.applyFont(mMarketCurrentPrice, context);
            AppUtils.applyFont(mMarketRose, context);
            
            
            if (position % 3 == 0) {
                rootRl.setPadding(ClickUtils.dip2px(context, 1) , 0, ClickUtils.dip2px(context, 1) , 0);
            } else if (position % 3 == 1) {
                rootRl.setPadding(ClickUtils.dip2px(context, 1) , 0, ClickUtils.dip2px(context, 1) , 0);
            } else {
                rootRl.setPadding(ClickUtils.dip2px(context, 1) , 0, ClickUtils.dip2px(context, 1) , 0);
            }
            // The cell side is the screen width minus dip2px(context, 6), split in three. It is
            // used as both width and height, so cells are square. For example, if getScreenWidth
            // returns 1080 and dip2px(6) returns 18, each cell is 354 pixels square.
            int w = (int) (ClickUtils.getScreenWidth(context) - ClickUtils.dip2px(context, 6)) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
            mItemLayout.setLayoutParams(params);
        }

        public void bind(final ETProductEntity product, final int position) {
            if (null != product) {
                // The work is deferred with post, so it runs on the UI thread after getView
                // returns. A recycled view can have several Runnables queued; they run in posting
                // order, so the last bind wins. A null product leaves the view showing whatever it
                // showed before.
                mItemLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // is_close is compared as a string. Any value other than "1" or "2",
                        // including null, falls through to the open branch.
                        if ("1".equals(product.is_close)) {
                            //产品是否开市 1=未开市 2=未开通 3=已开市
                            mItemLayout.setBackgroundResource(R.drawable.ic_home_product_item_close_bg);
                            mTxtCloseTime.setVisibility(View.VISIBLE);
                            mTxtCloseTime.setText("");
                            if(!TextUtils.isEmpty(product.close_msg)){
                                // Only the text before the first ';' is shown: for close_msg "a;b"
                                // the label reads "a". With an empty close_msg the label stays
                                // cleared.
                                String strs[]=product.close_msg.split(";");
                                if(strs.length>=1){
                                    mTxtCloseTime.setText(strs[0]);
                                }
                            }
                        }else
                        if ("2".equals(product.is_close)) {
                            //产品是否开市 1=未开市 2=未开通 3=已开市
                             mItemLayout.setBackgroundResource(R.drawable.ic_home_product_item_close_bg);
                             // Unlike "1", status "2" shows no close-time text.
                             mTxtCloseTime.setVisibility(View.GONE);
                        }else {
                            // For an open product the background depends on AppUtils.isLogin and
                            // on coupon state. An empty id leaves whatever background was set
                            // earlier.
                            mTxtCloseTime.setVisibility(View.GONE);
                            if (AppUtils.isLogin()) {
                                if (!TextUtils.isEmpty(product.id)) {
                                    if (AppState.isCouponProduct(product.id)) {
                                        setCouponBackground(true, product.id, mItemLayout);
                                    } else {
                                        setCouponBackground(false, product.id, mItemLayout);
                                    }
                                }
                            } else {
                                mItemLayout.setBackgroundResource(R.drawable.ic_home_product_item_coupon_bg);
                            }
                        }

                        
                        if (!TextUtils.isEmpty(product.name)) {
                            mMarketName.setText(product.name);
                        } else {
                            // A blank name is shown as a single space rather than left empty.
                            mMarketName.setText(" ");
                        }

                        // Without market data the Runnable returns before the price fields are
                        // cleared. A recycled cell then keeps the texts and layer state from its
                        // last bind.
                        if (AppState.marketData == null)
                            return;
                        // Each market row is a list of strings keyed by product id at index 0.
                        // Rows with fewer than 7 entries are skipped. Index 2 is the current
                        // price. Without a matching row the price fields stay empty.
                        mMarketRoseCounter.setText("");
                        mMarketCurrentPrice.setText("");
                        mMarketRose.setText("");
                        mLinMogolianLayer.setVisibility(View.GONE);
                        // Every row is checked and the loop does not stop on a match. If two rows
                        // share an id, the last one decides what is shown.
                        for (List<String> value : AppState.marketData.getPrices()) {
                            if (value != null && value.size() >= 7 && value.get(0) != null) {
                                if (TextUtils.equals(value.get(0), String.valueOf(product.id))) {
                                    Float pc = 0F;
                                    // pc stays 0 when there is no previous snapshot or no matching
                                    // row in it, and a zero pc hides the layer below.
                                    if (null == AppState.prevMarketData || AppState.prevMarketData.getPrices() == null
                                            || AppState.prevMarketData.getPrices().size() <= 0) {
                                    } else {
                                        for (List<String> prevValue : AppState.prevMarketData.getPrices()) {
                                            if (prevValue != null && prevValue.size() >= 7 && prevValue.get(0) != null
                                                    && prevValue.get(0).equals(product.id)) {
                                                // A non-empty entry that is not numeric makes
                                                // parseFloat throw NumberFormatException inside the
                                                // Runnable. An empty entry counts as 0.
                                                pc = TextUtils.isEmpty(prevValue.get(2)) ? 0F : Float.parseFloat(prevValue.get(2)); // 涨跌幅参考价
                                                break;
                                            }
                                        }
                                    }
                                    Float curPrice = TextUtils.isEmpty(value.get(2)) ? 0F : Float.parseFloat(value.get(2));
                                    // The layer reflects the move since the previous snapshot. A
                                    // rise uses shape_14f74f54_2dp, a fall uses
                                    // shape_140cb46a_2dp, and no change or no reference hides the
                                    // layer. Example: pc 100.0 with curPrice 100.5 shows the first
                                    // shape.
                                    if (pc == 0F) {
                                        mLinMogolianLayer.setVisibility(View.GONE);
                                    } else if (curPrice > pc) {
                                        mLinMogolianLayer.setVisibility(View.VISIBLE);
                                        mLinMogolianLayer.setBackgroundResource(R.drawable.shape_14f74f54_2dp);
                                    } else if (curPrice < pc) {
                                        mLinMogolianLayer.setVisibility(View.VISIBLE);
                                        mLinMogolianLayer.setBackgroundResource(R.drawable.shape_140cb46a_2dp);
                                    } else {
                                        mLinMogolianLayer.setVisibility(View.GONE);
                                    }
                                    // The baseline is index 4 if it is present, else index 3, else
                                    // 0. Example: index 3 = "99" with an empty index 4 gives 99.
                                    Float yesterdayPrice = TextUtils.isEmpty(value.get(4)) ? TextUtils.isEmpty(value.get(3)) ? 0F
                                            : Float.parseFloat(value.get(3)) : Float.parseFloat(value.get(4));

                                    int priceLevel;
                                    // Text colour compares curPrice against that baseline. With a
                                    // baseline of 100, curPrice 101 picks color_f74f54, 99 picks
                                    // color_0cb46a, and 100 picks color_666666.
                                    if (curPrice > yesterdayPrice) {
                                        priceLevel = R.color.color_f74f54;
                                    } else if (curPrice < yesterdayPrice) {
                                        priceLevel = R.color.color_0cb46a;
                                    } else {
                                        priceLevel = R.color.color_666666;
                                    }
                                    // If either price is 0, no change is formatted and all three
                                    // fields are blanked.
                                    if (curPrice != 0 && yesterdayPrice != 0) {
                                        // For products that AppState marks as integer-priced, both
                                        // values are truncated with intValue before the change
                                        // amount and price text are formatted, so 3456.8 becomes
                                        // 3456. The percentage below still receives the float
                                        // values.
                                        if (AppState.isIntegerPrice(String.valueOf(product.id))) {
                                            PriceFormatter.setChangeSize(itemView.getContext(), mMarketRoseCounter, priceLevel, curPrice.intValue(),
                                                    yesterdayPrice.intValue());
                                            PriceFormatter.setPriceText(itemView.getContext(), mMarketCurrentPrice, priceLevel, "" + curPrice.intValue());
                                        } else {
                                            PriceFormatter.setChangeSize(itemView.getContext(), mMarketRoseCounter, priceLevel, curPrice, yesterdayPrice);
                                            PriceFormatter.setPriceText(itemView.getContext(), mMarketCurrentPrice, priceLevel, curPrice);
                                        }
                                        PriceFormatter.setChangePercent(itemView.getContext(), mMarketRose, priceLevel, curPrice, yesterdayPrice);
                                    } else {
                                        mMarketRoseCounter.setText("");
                                        mMarketCurrentPrice.setText("");
                                        mMarketRose.setText("");
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置背景
     * 
     * @param id
     */
    private void setCouponBackground(boolean isCoupon, String id, View view) {
        // A null or empty list gives ic_home_product_item_bg, and more than 10 coupons gives the
        // coupon background outright. Otherwise the coupon background is used if any coupon's
        // getAmount() / 100 is in the set for this product, else the plain one. The sets are {8,
        // 200, 400} when isCoupon is true, {8, 120, 400} for id "10", and {8, 100, 500} for other
        // ids. Example: an amount of 800 gives 8, which matches every set.
        if (UserSession.UserData.couponList != null) {
            if (UserSession.UserData.couponList.size() > 10) {
                view.setBackgroundResource(R.drawable.ic_home_product_item_coupon_bg);
            } else {
                if (UserSession.UserData.couponList.size() > 0) {
                    // A null or non-matching entry sets the plain background and the loop
                    // continues. The first match sets the coupon background and returns, so a
                    // match anywhere in the list wins.
                    for (int i = 0; i < UserSession.UserData.couponList.size(); i++) {
                        if (UserSession.UserData.couponList.get(i) != null) {
                            if (isCoupon) {
                                if (UserSession.UserData.couponList.get(i).getAmount() / 100 == 8
                                        || UserSession.UserData.couponList.get(i).getAmount() / 100 == 200
                                        || UserSession.UserData.couponList.get(i).getAmount() / 100 == 400) {
                                    view.setBackgroundResource(R.drawable.ic_home_product_item_coupon_bg);
                                    return;
                                } else {
                                    view.setBackgroundResource(R.drawable.ic_home_product_item_bg);
                                }
                            } else {
                                // Reached only when isCoupon is false. The id "10" selects its own
                                // amount set.
                                if (!TextUtils.isEmpty(id) && TextUtils.equals(id, "10")) {
                                    if (UserSession.UserData.couponList.get(i).getAmount() / 100 == 8
                                            || UserSession.UserData.couponList.get(i).getAmount() / 100 == 120
                                            || UserSession.UserData.couponList.get(i).getAmount() / 100 == 400) {
                                        view.setBackgroundResource(R.drawable.ic_home_product_item_coupon_bg);
                                        return;
                                    } else {
                                        view.setBackgroundResource(R.drawable.ic_home_product_item_bg);
                                    }
                                } else {
                                    if (UserSession.UserData.couponList.get(i).getAmount() / 100 == 8
                                            || UserSession.UserData.couponList.get(i).getAmount() / 100 == 100
                                            || UserSession.UserData.couponList.get(i).getAmount() / 100 == 500) {
                                        view.setBackgroundResource(R.drawable.ic_home_product_item_coupon_bg);
                                        return;
                                    } else {
                                        view.setBackgroundResource(R.drawable.ic_home_product_item_bg);
                                    }
                                }

                            }
                        } else {
                            view.setBackgroundResource(R.drawable.ic_home_product_item_bg);
                        }
                    }
                } else {
                    view.setBackgroundResource(R.drawable.ic_home_product_item_bg);
                }
            }
        } else {
            view.setBackgroundResource(R.drawable.ic_home_product_item_bg);
        }
    }
}
