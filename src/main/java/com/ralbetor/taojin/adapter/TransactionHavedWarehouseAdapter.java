/*
 * Shows held orders in a list, one row per OrdersBean: a header with product name, latest price
 * and change figures, an expandable detail section, and tap targets that forward to an
 * OrderActionListener. getView reuses rows through a holder kept as the view's tag, and bind
 * rewrites the row's widgets from the order each time it runs. The only state shared between rows
 * is selectedOrderNo. A row's detail toggle sets or clears it and then refreshes the list, so at
 * most the row whose order number matches is shown expanded. While guideShown is false, binding
 * the first row also hands its limit-setting view to the guide listener.
 */
package com.ralbetor.taojin.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.callback.ViewClickListener;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;

/**
 * 持仓详情
 */

public class TransactionHavedWarehouseAdapter extends BaseListAdapter<OrdersBean> {
    /**
     * Receives row taps; may be null, in which case taps only pass the fast-click check and any
     * tracking call.
     */
    private OrderActionListener actionListener;
    private ViewClickListener guideListener;
    /**
     * Starts from the "guide_three" preference; while false, every bind of row 0 calls the guide
     * listener again.
     */
    private boolean guideShown;
    /**
     * Order number of the expanded row; the empty string means no row is expanded.
     */
    private String selectedOrderNo = "";
    /**
     * Passed to every bind as the context for colours, resources and the tracking event.
     */
    private Activity activity;

    public TransactionHavedWarehouseAdapter(Activity activity, OrderActionListener actionListener) {
        super();
        this.actionListener = actionListener;
        this.activity = activity;
        // Read once at construction, so a later change to the preference is seen only through
        // markGuideShown.
        guideShown = PreferenceUtils.getBoolean(activity, "guide_three", false);
    }

    /**
     * Stops further guide callbacks from binding row 0; the stored preference is not written here.
     */
    public void markGuideShown() {
        guideShown = true;
    }

    public void setGuideListener(ViewClickListener guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no recycled view is offered; otherwise the holder comes
        // back from the tag. Either way bind runs, so a reused row shows the item now at this
        // position.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction_havedwarehouse, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(activity, getItem(position), position, getCount());
        return convertView;
    }

    /**
     * Holds the looked-up views of one row and refills them for whichever order that row currently
     * shows.
     */
    class ViewHolder {
        @BindView(R.id.lin_night)
        LinearLayout mLinNight;
        @BindView(R.id.image_night)
        ImageView mImageNight;
        @BindView(R.id.txt_fees)
        TextView mFees;
        @BindView(R.id.txt_open_time)
        TextView mOpenTime;
        @BindView(R.id.sell_havedwarehouse)
        TextView sellHavedwarehouse;
        @BindView(R.id.txt_product_name)
        TextView txtProductName;
        @BindView(R.id.txt_haved_price)
        TextView txtHavedPrice;
        @BindView(R.id.txt_latest_price)
        TextView txtLatestPrice;
        @BindView(R.id.txt_product_floating_profit_or_loss)
        TextView txtProductFloatingProfitOrLoss;
        @BindView(R.id.txt_profit_limit)
        TextView txtProfitLimit;
        @BindView(R.id.txt_loss_limit)
        TextView txtLossLimit;
        @BindView(R.id.lin_setlimit)
        LinearLayout mLinSetLimit;
        @BindView(R.id.image_haved_tra_voucher)
        ImageView mImageHavedTraVoucher;
        @BindView(R.id.lin_header)
        LinearLayout mLinHeader;
        @BindView(R.id.txt_buy_type)
        TextView txtBuyType;
        @BindView(R.id.txt_buy_size)
        TextView txtBuySize;
        @BindView(R.id.txt_yuan)
        TextView txtYuan;
        @BindView(R.id.txt_float_size)
        TextView txtFloatSize;
        @BindView(R.id.txt_volatility)
        TextView txtVolatility;
        @BindView(R.id.lin_detail)
        LinearLayout linDetail;
        @BindView(R.id.lin_show_detail)
        LinearLayout lin_showDetial;
        @BindView(R.id.image_instruction)
        ImageView imageInstruction;
        @BindView(R.id.lin_sell_havedwarehouse)
        LinearLayout mLinSellhavedwarehouse;
        /**
         * Root of the row, used for its context when reading colours.
         */
        private View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            // Must run before the font calls below, because the fields stay null until this
            // binding fills them.
            ButterKnife.bind(this, itemView);
            // Fonts are applied once per inflated row, not on each bind.
            AppUtils.applyFont(txtProductFloatingProfitOrLoss, this.itemView.getContext());
            AppUtils.applyFont(txtLatestPrice, this.itemView.getContext());
            AppUtils.applyFont(txtHavedPrice, this.itemView.getContext());
            AppUtils.applyFont(txtFloatSize, itemView.getContext());
            AppUtils.applyFont(txtVolatility, itemView.getContext());
        }

        /**
         * Visibility of the detail and header sections is decided first, because most later steps
         * check those visibilities before writing. Click listeners are replaced on each call so
         * they capture this order. Some texts (product name, open time, buy size, prices) are
         * written only when their condition holds, so otherwise the view keeps the text it already
         * had.
         */
        public void bind(final Context context, final OrdersBean order, int position, int size) {
            // Expanded only when both order numbers are non-empty and equal; an order with an
            // empty number is never expanded.
            if(!TextUtils.isEmpty(selectedOrderNo) && !TextUtils.isEmpty(order.getOrderNo())
                    && TextUtils.equals(selectedOrderNo, order.getOrderNo())){
                linDetail.setVisibility(View.VISIBLE);
                imageInstruction.setBackgroundResource(R.drawable.order_up);
            }else {
                linDetail.setVisibility(View.GONE);
                imageInstruction.setBackgroundResource(R.drawable.order_down);
            }
            // Fires on every bind of position 0, including after each notifyDataSetChanged, until
            // markGuideShown sets the flag.
            if (guideListener != null && position == 0 && !guideShown) {
                guideListener.onViewClick(mLinSetLimit);
            }
            if (order.isShowHeader) {
                mLinHeader.setVisibility(View.VISIBLE);
                txtFloatSize.setTextColor(itemView.getContext().getResources().getColor(order.getLaststPriceTextColor()));
                txtVolatility.setTextColor(itemView.getContext().getResources().getColor(order.getLaststPriceTextColor()));
                // The sign of the growth size picks the format: 12 shows "+12", -12 already
                // carries its minus sign, and zero shows "0" and "0%" without reading the quote
                // change.
                if (order.getGrowthSize() > 0) {
                    txtFloatSize.setText("+" + order.getGrowthSize());
                    txtVolatility.setText("" + order.getQuotechange());
                } else if (order.getGrowthSize() < 0) {
                    txtFloatSize.setText("" + order.getGrowthSize());
                    txtVolatility.setText("" + order.getQuotechange());
                } else {
                    txtFloatSize.setText("0");
                    txtVolatility.setText("0%");
                }
            } else {
                mLinHeader.setVisibility(View.GONE);
            }

            // Relies on the header visibility set above, so it must come after the header block.
            if (mLinHeader.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(order.getProductName())) {
                txtProductName.setText(AppState.getProductDisplayName(order.getProductName()));
            }
            // Limits get "%" appended, e.g. "5" shows "5%"; an empty or null limit clears the
            // text.
            if (!TextUtils.isEmpty(order.getProfitLimit())) {
                txtProfitLimit.setText(order.getProfitLimit() + "%");
            } else {
                txtProfitLimit.setText("");
            }
            if (!TextUtils.isEmpty(order.getLossLimit())) {
                txtLossLimit.setText(order.getLossLimit() + "%");
            } else {
                txtLossLimit.setText("");
            }
            // Detail fields are filled only when expanded. The fee is divided by 100, e.g. "250"
            // shows "2.5元", and it must parse as a number or parseFloat throws.
            if(linDetail.getVisibility() == View.VISIBLE){
                mFees.setText((Float.parseFloat(order.getFee()) / 100f) + "元");
                if (!TextUtils.isEmpty(order.getCreateTime())) {
                    mOpenTime.setText(order.getCreateTime());
                }
            }
            // A coupon order shows the voucher mark and hides the overnight toggle. Otherwise the
            // toggle shows, with holdNight 1 choosing the on icon and any other value the off
            // icon.
            if (!TextUtils.isEmpty(order.getCouponId())) {
                mImageHavedTraVoucher.setVisibility(View.VISIBLE);
                mLinNight.setVisibility(View.GONE);
            } else {
                mImageHavedTraVoucher.setVisibility(View.GONE);
                mLinNight.setVisibility(View.VISIBLE);
                if (order.getHoldNight() == 1) {
                    mImageNight.setImageResource(R.drawable.ic_night_true);
                } else {
                    mImageNight.setImageResource(R.drawable.ic_night_false);
                }
            }
            // Integer division drops the remainder: "1050" shows "10元". A non-integer amount
            // string makes parseInt throw.
            if (!TextUtils.isEmpty(order.getAmount())) {
                txtBuySize.setText((Integer.parseInt(order.getAmount()) / 100) + "元");
            }
            // Flag 0 is shown as buy-up in red; every other flag value as buy-down in green.
            if (order.getFlag() == 0) {
                txtBuyType.setText("买涨");
                txtBuyType.setBackgroundResource(R.drawable.shape_f74f54_2dp_left);
                txtBuySize.setBackgroundResource(R.drawable.shape_f74f54_2dp_right);
                txtBuySize.setTextColor(context.getResources().getColor(R.color.color_f74f54));
            } else {
                txtBuyType.setText("买跌");
                txtBuyType.setBackgroundResource(R.drawable.shape_0cb46a_2dp_left);
                txtBuySize.setBackgroundResource(R.drawable.shape_0cb46a_2dp_right);
                txtBuySize.setTextColor(context.getResources().getColor(R.color.color_0cb46a));
            }
            // For integer-priced products, the current price is truncated by intValue, so 3456.7
            // shows "3456", and the open price must be a whole-number string for parseInt. If the
            // open price is empty or the current price null, neither price is written in either
            // branch.
            if (AppState.isIntegerPrice(
                    "" + order.getTypeId()) && !TextUtils.isEmpty(order.getOpenPrice()) && order.getmCurrentPrice() != null) {
                if (mLinHeader.getVisibility() == View.VISIBLE) {
                    PriceFormatter.setPriceText(itemView.getContext(), txtLatestPrice, order.getLaststPriceTextColor(), "" + order.getmCurrentPrice().intValue());
                }
                if (linDetail.getVisibility() == View.VISIBLE) {
                    PriceFormatter.setPriceText(context, txtHavedPrice, R.color.color_666666, "" + Integer.parseInt(order.getOpenPrice()));
                }
            } else if (!TextUtils.isEmpty(order.getOpenPrice()) && order.getmCurrentPrice() != null) {
                if (linDetail.getVisibility() == View.VISIBLE) {
                    PriceFormatter.setPriceText(context, txtHavedPrice, R.color.color_666666, Float.parseFloat(order.getOpenPrice()));
                }
                if (mLinHeader.getVisibility() == View.VISIBLE) {
                    PriceFormatter.setPriceText(itemView.getContext(), txtLatestPrice, order.getLaststPriceTextColor(), order.getmCurrentPrice());
                }
            }

            // The sign of the quote change sets the colour of both the floating amount and its
            // unit: positive red, negative green, zero grey.
            if (order.getStrQuoteChange() > 0) {
                PriceFormatter.setFloatingText(itemView.getContext(), txtProductFloatingProfitOrLoss, R.color.color_f74f54,
                        order.getStrQuoteChange());
                txtYuan.setTextColor(itemView.getContext().getResources().getColor(R.color.color_f74f54));
            } else if (order.getStrQuoteChange() < 0) {
                PriceFormatter.setFloatingText(itemView.getContext(), txtProductFloatingProfitOrLoss, R.color.color_0cb46a,
                        order.getStrQuoteChange());
                txtYuan.setTextColor(itemView.getContext().getResources().getColor(R.color.color_0cb46a));
            } else {
                PriceFormatter.setFloatingText(itemView.getContext(), txtProductFloatingProfitOrLoss, R.color.color_666666,
                        order.getStrQuoteChange());
                txtYuan.setTextColor(itemView.getContext().getResources().getColor(R.color.color_666666));
            }

            // Each listener first reports the click to the analytics agent, then ignores taps that
            // ClickUtils treats as too fast, and only then calls the listener if it is set.
            mLinHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickUtils.isFastClick()) {
                        if (actionListener != null) {
                            actionListener.onHeaderClick(order);
                        }
                    }
                }
            });

            mLinSellhavedwarehouse.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!ClickUtils.isFastClick()) {
                        if (actionListener != null) {
                            actionListener.onSellClick(order);
                        }
                    }
                }
            });

            mLinSetLimit.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickUtils.isFastClick()) {
                        // The tracking event is sent even when no action listener is set.
                        UmengUtils.onEvent(context, UmengEnum.DEAL_HOLD_MODIFY);
                        if (actionListener != null) {
                            actionListener.onLimitClick(order);
                        }
                    }

                }
            });

            mLinNight.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickUtils.isFastClick()) {
                        if (actionListener != null) {
                            actionListener.onNightClick(order);
                        }
                    }
                }
            });

            lin_showDetial.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(!ClickUtils.isFastClick()){
                        // Tapping the expanded row collapses it; tapping any other row selects
                        // that one instead, which collapses the previous one. notifyDataSetChanged
                        // rebinds the visible rows so both changes appear. A null order number
                        // leaves the selection empty in effect, because every check uses isEmpty.
                        if(!TextUtils.isEmpty(selectedOrderNo) && !TextUtils.isEmpty(order.getOrderNo())
                                && TextUtils.equals(order.getOrderNo(), selectedOrderNo)){
                            selectedOrderNo = "";
                        }else {
                            selectedOrderNo = order.getOrderNo();
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Callbacks for taps on a row; each receives the order bound to the row that was tapped.
     */
    public interface OrderActionListener {
        /**
         * 卖出持仓
         */
        void onSellClick(OrdersBean contract);

        /**
         * 隔夜修改
         */
        void onNightClick(OrdersBean contract);

        /**
         * 止盈/止损修改
         */
        void onLimitClick(OrdersBean contract);

        /**
         * 跳转详情
         */
        void onHeaderClick(OrdersBean contract);
    }
}
