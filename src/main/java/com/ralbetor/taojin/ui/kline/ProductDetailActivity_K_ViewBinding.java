/*
 * Connects the views of a product detail screen to fields on the activity and sends clicks on nine
 * views to the activity's two click handlers. The constructor looks up each view by resource id
 * under the given root, casts it to the field's type and writes it straight into the target's
 * field. A missing id or a wrong type fails at once during construction. Views that get a click
 * listener are also kept in this object's own fields, because unbind needs them to detach the
 * listeners. unbind must follow construction and may run only once; it nulls every bound field on
 * the target, then clears the listeners.
 */
package com.ralbetor.taojin.ui.kline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;

/**
 * Implements butterknife's Unbinder, so the owner holds this object only to call unbind once it is
 * done with the views.
 */
public class ProductDetailActivity_K_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is non-null from construction until unbind, and unbind uses
     * that null state to detect a second call.
     */
    private ProductDetailActivity_K target;

    /**
     * These nine fields keep the clickable views apart from the target's fields. Three of them
     * (pending order, buy low, buy up) have no field on the target at all, so these references are
     * the only way unbind can reach their listeners.
     */
    private View imgProblemView;
    private View checkBoxView;
    private View imgBackView;
    private View warehouseView;
    private View gotoMarketView;
    private View changeProductView;
    private View gotoPendingOrderView;
    private View buyLowView;
    private View buyUpView;

    /**
     * Must run on the main thread, since it touches views and sets listeners. The target's fields
     * are assigned directly, so they cannot be private. Source is the root that every id is
     * searched under.
     */
    @UiThread
    public ProductDetailActivity_K_ViewBinding(final ProductDetailActivity_K target, View source) {
        this.target = target;

        // Scratch reference reused for each clickable view: it is looked up once, cast into the
        // target field if there is one, stored here for unbind, and then given its listener.
        View view;
        // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is
        // not a TextView. The quoted description names the field so the error message shows which
        // binding failed.
        target.productNameTv = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'productNameTv'", TextView.class);
        target.mCurrentPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'mCurrentPriceTv'", TextView.class);
        target.mUpOrDownIv = Utils.findRequiredViewAsType(source, R.id.iv_upOrDown, "field 'mUpOrDownIv'", ImageView.class);
        target.mRestIv = Utils.findRequiredViewAsType(source, R.id.iv_rest, "field 'mRestIv'", ImageView.class);
        target.mHighTv = Utils.findRequiredViewAsType(source, R.id.high, "field 'mHighTv'", TextView.class);
        target.mLowTv = Utils.findRequiredViewAsType(source, R.id.low, "field 'mLowTv'", TextView.class);
        target.mCloseTv = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseTv'", TextView.class);
        target.mOpenTv = Utils.findRequiredViewAsType(source, R.id.open, "field 'mOpenTv'", TextView.class);
        target.mHeadLinearLayout = Utils.findRequiredViewAsType(source, R.id.head_linear, "field 'mHeadLinearLayout'", LinearLayout.class);
        target.mTabsIndicatorLy = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabsIndicatorLy'", SlidingTabLayout.class);
        target.openTv = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'openTv'", TextView.class);
        target.closeTv = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'closeTv'", TextView.class);
        target.highTv = Utils.findRequiredViewAsType(source, R.id.tv_high, "field 'highTv'", TextView.class);
        target.lowTv = Utils.findRequiredViewAsType(source, R.id.tv_low, "field 'lowTv'", TextView.class);
        target.mRisePointsTV = Utils.findRequiredViewAsType(source, R.id.tv_rise_points, "field 'mRisePointsTV'", TextView.class);
        target.pricePecentTv = Utils.findRequiredViewAsType(source, R.id.kline_percent, "field 'pricePecentTv'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPagerEx.class);
        target.mTxtCurrentPrice = Utils.findRequiredViewAsType(source, R.id.txt_current_price, "field 'mTxtCurrentPrice'", TextView.class);
        target.mTxtChangePrice = Utils.findRequiredViewAsType(source, R.id.txt_change_price, "field 'mTxtChangePrice'", TextView.class);
        target.mTxtQuoteChange = Utils.findRequiredViewAsType(source, R.id.txt_quote_change, "field 'mTxtQuoteChange'", TextView.class);
        target.mTxtOpenPrice = Utils.findRequiredViewAsType(source, R.id.txt_open_price, "field 'mTxtOpenPrice'", TextView.class);
        target.mTxtHighestPrice = Utils.findRequiredViewAsType(source, R.id.txt_highest_price, "field 'mTxtHighestPrice'", TextView.class);
        target.mTxtYesterdayClosePrice = Utils.findRequiredViewAsType(source, R.id.txt_yesterday_close_price, "field 'mTxtYesterdayClosePrice'", TextView.class);
        target.mTxtLowestPrice = Utils.findRequiredViewAsType(source, R.id.txt_lowest_price, "field 'mTxtLowestPrice'", TextView.class);
        // For views that have both a field and a handler, the view is found once as a plain View.
        // The description string names both the field and the method, so a failed lookup reports
        // both.
        view = Utils.findRequiredView(source, R.id.img_problem, "field 'mImgProblem' and method 'OnClick'");
        // castView throws IllegalStateException when the view's class does not match. The same
        // View object is then used for both the field and the listener.
        target.mImgProblem = Utils.castView(view, R.id.img_problem, "field 'mImgProblem'", ImageView.class);
        // Keeping the reference here lets unbind remove the listener even after it has nulled
        // target.mImgProblem.
        imgProblemView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs the
        // re-enable it posts after the first one. A quick double tap therefore reaches OnClick
        // only once. The anonymous class captures the final target parameter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mLayoutTitle = Utils.findRequiredViewAsType(source, R.id.ly_offset_space, "field 'mLayoutTitle'", LinearLayout.class);
        target.mLayoutStartEnd = Utils.findRequiredViewAsType(source, R.id.layout_start_end, "field 'mLayoutStartEnd'", RelativeLayout.class);
        target.mNow = Utils.findRequiredViewAsType(source, R.id.tv_now_start, "field 'mNow'", TextView.class);
        target.mYesterday = Utils.findRequiredViewAsType(source, R.id.tv_yesterday, "field 'mYesterday'", TextView.class);
        target.mMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'mMax'", TextView.class);
        target.mMin = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'mMin'", TextView.class);
        // The check box uses a click listener, not a checked-change listener. CompoundButton
        // toggles its state before it calls the click listener, so OnClick already sees the new
        // checked state.
        view = Utils.findRequiredView(source, R.id.cb_theme, "field 'mCheckBox' and method 'OnClick'");
        target.mCheckBox = Utils.castView(view, R.id.cb_theme, "field 'mCheckBox'", CheckBox.class);
        checkBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // The back button shares OnClick with the problem icon, the check box and the
        // pending-order text. OnClick receives the clicked view so it can tell them apart by id.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImgBack' and method 'OnClick'");
        target.mImgBack = Utils.castView(view, R.id.iv_back, "field 'mImgBack'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mLayoutKLine = Utils.findRequiredViewAsType(source, R.id.layout_k_line, "field 'mLayoutKLine'", LinearLayout.class);
        target.txtNoHavedWarehouse = Utils.findRequiredViewAsType(source, R.id.txt_no_haved_warehouse, "field 'txtNoHavedWarehouse'", TextView.class);
        target.linHavedWarehouse = Utils.findRequiredViewAsType(source, R.id.lin_haved_warehouse, "field 'linHavedWarehouse'", LinearLayout.class);
        // The five views routed to onViewClicked all share one handler, which gets the clicked
        // view as its argument.
        view = Utils.findRequiredView(source, R.id.lin_warehouse, "field 'linWarehouse' and method 'onViewClicked'");
        target.linWarehouse = Utils.castView(view, R.id.lin_warehouse, "field 'linWarehouse'", LinearLayout.class);
        warehouseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.txtBuyUpNumPercentage = Utils.findRequiredViewAsType(source, R.id.txt_buy_up_num_percentage, "field 'txtBuyUpNumPercentage'", TextView.class);
        target.txtBuyLowNumPercentage = Utils.findRequiredViewAsType(source, R.id.txt_buy_low_num_percentage, "field 'txtBuyLowNumPercentage'", TextView.class);
        target.txtFloatingMoney = Utils.findRequiredViewAsType(source, R.id.txt_FloatingMoney, "field 'txtFloatingMoney'", TextView.class);
        target.txtSelectNum = Utils.findRequiredViewAsType(source, R.id.txt_select_num, "field 'txtSelectNum'", TextView.class);
        target.mLinCoupon = Utils.findRequiredViewAsType(source, R.id.lin_coupon, "field 'mLinCoupon'", LinearLayout.class);
        target.imageTransactionCouponOne = Utils.findRequiredViewAsType(source, R.id.image_transaction_coupon_one, "field 'imageTransactionCouponOne'", ImageView.class);
        target.imageTransactionCouponTwo = Utils.findRequiredViewAsType(source, R.id.image_transaction_coupon_two, "field 'imageTransactionCouponTwo'", ImageView.class);
        target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.lin_buttom, "field 'mButtonLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.lin_goto_market_analysis, "field 'mLinGotoMarket' and method 'onViewClicked'");
        target.mLinGotoMarket = Utils.castView(view, R.id.lin_goto_market_analysis, "field 'mLinGotoMarket'", LinearLayout.class);
        gotoMarketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imageProductChange = Utils.findRequiredViewAsType(source, R.id.image_product_change, "field 'imageProductChange'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lin_change_product, "field 'mLinChangeProduct' and method 'onViewClicked'");
        target.mLinChangeProduct = Utils.castView(view, R.id.lin_change_product, "field 'mLinChangeProduct'", LinearLayout.class);
        changeProductView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTxtGotoMarketAnalysis = Utils.findRequiredViewAsType(source, R.id.txt_goto_market_analysis, "field 'mTxtGotoMarketAnalysis'", TextView.class);
        // mLineTop is bound as a plain View with no cast, so any view type under line_top is
        // accepted.
        target.mLineTop = Utils.findRequiredView(source, R.id.line_top, "field 'mLineTop'");
        target.mChartTopKLineLayout = Utils.findRequiredViewAsType(source, R.id.ll_chart_kline_top, "field 'mChartTopKLineLayout'", LinearLayout.class);
        // The pending-order text has no field on the target; only its click listener is attached.
        // The description therefore names just the method.
        view = Utils.findRequiredView(source, R.id.txt_goto_pendingorder, "method 'OnClick'");
        gotoPendingOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // The buy-low and buy-up views below work the same way: they are listener-only and are
        // kept in buyLowView and buyUpView so unbind can clear them.
        view = Utils.findRequiredView(source, R.id.lin_buy_low, "method 'onViewClicked'");
        buyLowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_buy_up, "method 'onViewClicked'");
        buyUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local first, so the rest of the method can keep using the
        // activity after this.target is cleared.
        ProductDetailActivity_K target = this.target;
        // After a successful unbind, this.target is null, so a second call throws here and touches
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping this reference first means the object no longer points at the activity, even if
        // a later step were to throw.
        this.target = null;

        // Nulling each bound field releases the activity's hold on its views. Any later use of
        // these fields on the activity then throws NullPointerException.
        target.productNameTv = null;
        target.mCurrentPriceTv = null;
        target.mUpOrDownIv = null;
        target.mRestIv = null;
        target.mHighTv = null;
        target.mLowTv = null;
        target.mCloseTv = null;
        target.mOpenTv = null;
        target.mHeadLinearLayout = null;
        target.mTabsIndicatorLy = null;
        target.openTv = null;
        target.closeTv = null;
        target.highTv = null;
        target.lowTv = null;
        target.mRisePointsTV = null;
        target.pricePecentTv = null;
        target.mViewPager = null;
        target.mTxtCurrentPrice = null;
        target.mTxtChangePrice = null;
        target.mTxtQuoteChange = null;
        target.mTxtOpenPrice = null;
        target.mTxtHighestPrice = null;
        target.mTxtYesterdayClosePrice = null;
        target.mTxtLowestPrice = null;
        target.mImgProblem = null;
        target.mLayoutTitle = null;
        target.mLayoutStartEnd = null;
        target.mNow = null;
        target.mYesterday = null;
        target.mMax = null;
        target.mMin = null;
        target.mCheckBox = null;
        target.mImgBack = null;
        target.mLayoutKLine = null;
        target.txtNoHavedWarehouse = null;
        target.linHavedWarehouse = null;
        target.linWarehouse = null;
        target.txtBuyUpNumPercentage = null;
        target.txtBuyLowNumPercentage = null;
        target.txtFloatingMoney = null;
        target.txtSelectNum = null;
        target.mLinCoupon = null;
        target.imageTransactionCouponOne = null;
        target.imageTransactionCouponTwo = null;
        target.mButtonLayout = null;
        target.mLinGotoMarket = null;
        target.imageProductChange = null;
        target.mLinChangeProduct = null;
        target.mTxtGotoMarketAnalysis = null;
        target.mLineTop = null;
        target.mChartTopKLineLayout = null;

        // Each listener is an anonymous class that captured the constructor's final target
        // parameter, so it still references the activity after this.target is nulled. Setting the
        // listener to null breaks the link from the view back to the activity.
        imgProblemView.setOnClickListener(null);
        imgProblemView = null;
        checkBoxView.setOnClickListener(null);
        checkBoxView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        warehouseView.setOnClickListener(null);
        warehouseView = null;
        gotoMarketView.setOnClickListener(null);
        gotoMarketView = null;
        changeProductView.setOnClickListener(null);
        changeProductView = null;
        // The listener-only views are cleared the same way, so the nine stored views and the nine
        // listeners set in the constructor match one to one.
        gotoPendingOrderView.setOnClickListener(null);
        gotoPendingOrderView = null;
        buyLowView.setOnClickListener(null);
        buyLowView = null;
        buyUpView.setOnClickListener(null);
        // Once this runs, the object holds no views and no activity. Only the
        // IllegalStateException guard remains in effect for any later call.
        buyUpView = null;
    }
}
