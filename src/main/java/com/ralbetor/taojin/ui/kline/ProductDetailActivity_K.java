package com.ralbetor.taojin.ui.kline;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.utils.statusbar.StatusBarUtils;
import com.app.commonlibrary.views.LoadingDialog;
import com.app.commonlibrary.views.NoScrollGridView.NoScrollGridView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.anupcowkur.reservoir.Reservoir;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.HavedwarehouseWindowRecAdapter;
import com.ralbetor.taojin.adapter.PendingOrderBuySizeAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.data.KLineListenerHolder;
import com.ralbetor.taojin.entity.CloseCityBean;
import com.ralbetor.taojin.entity.CouponEntity;
import com.ralbetor.taojin.entity.DangerEntity;
import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.GrowingIOEnum;
import com.ralbetor.taojin.entity.HighLowBean;
import com.ralbetor.taojin.entity.OnceFullBean;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.entity.PurchaseBean;
import com.ralbetor.taojin.entity.TradeQuota;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.PendingOrderActivity;
import com.ralbetor.taojin.ui.activity.RechargeActivity;
import com.ralbetor.taojin.ui.trade.KLineFragment;
import com.ralbetor.taojin.ui.trade.minute_hour.fragment.MinuteHourFragment;
import com.ralbetor.taojin.util.ArithUtils;
import com.ralbetor.taojin.util.CouponHintUtils;
import com.ralbetor.taojin.util.HighLowBinder;
import com.ralbetor.taojin.util.Logger;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.GrowingIOTracker;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.PagerFragment;
import com.ralbetor.taojin.views.PopupDialog;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.ckchart.entity.KLineBean;
import com.ralbetor.taojin.views.dialog.CommonDialog;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * K线界面
 */
public class ProductDetailActivity_K extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Previous quote row seen by fetchNowPrices. It is static, so it outlives this activity, and
     * it is set to null when the user switches product so that the next fetch treats its row as
     * the first one and posts event 86.
     */
    public static List<String> lastQuoteRow;
    /**
     * Newest quote row with at least seven columns, replaced on every applyPrices call just before
     * event 33 is posted, so receivers of that event can read the fresh row from here.
     */
    public static List<String> latestQuoteRow = new ArrayList<>();
    /**
     * Holder for the buy popup's views and state. initBuyWindow creates it only when null, and the
     * buy popup's dismiss listener sets it back to null so the next popup builds a new holder with
     * the requested direction.
     */
    private BuyWinowds buyWindow;
    /**
     * Positions popup. Its child views and adapter are kept in fields below and set to null by its
     * dismiss listener, which is why every use of them checks for null first.
     */
    private PopupDialog havedWarehousePopup;
    private HavedwarehouseWindowRecAdapter havedWarehouseAdapter;
    private PopupDialog changeProductPopup;
    /**
     * Last non-null result of fetchOnceFull. A null reply keeps the older value; the buy window
     * shows its charge-activity text and the purchase success dialog receives it.
     */
    private OnceFullBean onceFullBean;
    /**
     * The open, close, high and low labels of the top bar that klineListener fills from a K-line
     * candle.
     */
    @BindView(R.id.close_tv)
    TextView closeTv;
    /**
     * These four views are not bound by ButterKnife; bindHavedWarehousePopup assigns them from the
     * positions popup layout and its dismiss listener clears them, so they are non-null only while
     * that popup exists.
     */
    TextView popupPriceTv;
    TextView allFloatingMoneyTv;
    CheckBox haveAllCheckBox;
    TextView popupCloseTv;
    @BindView(R.id.high_tv)
    TextView highTv;
    @BindView(R.id.img_change_product)
    ImageView imageProductChange;
    @BindView(R.id.image_transaction_coupon_one)
    ImageView imageTransactionCouponOne;
    @BindView(R.id.image_transaction_coupon_two)
    ImageView imageTransactionCouponTwo;
    /**
     * Read from the buy_dialog extra; when true, onAttachedToWindow opens the buy-up popup one
     * second after the window is attached.
     */
    private boolean showBuyDialog;
    /**
     * Id of the shown product. Holdings are filtered by comparing it with String.valueOf(order
     * typeId), closeSelectedOrders parses it with Integer.parseInt, and the change-product list
     * overwrites it before reloadProduct.
     */
    private String productId;
    @BindView(R.id.lin_havedwarehouse)
    LinearLayout linHavedWarehouse;

    /**
     * Position bar. refreshWarehouseSummary switches its background between the highlighted and
     * the grey shape depending on whether holdOrders has entries; tapping it opens the positions
     * popup.
     */
    @BindView(R.id.lin_warehouse)
    LinearLayout linWarehouse;//持仓layout
    @BindView(R.id.low_tv)
    TextView lowTv;
    /**
     * Bar holding the buy buttons; only its background is themed here, the clicks are handled by
     * onViewClicked.
     */
    @BindView(R.id.lin_buy_low)
    LinearLayout mButtonLayout;
    @BindView(R.id.k_line_top_lay)
    LinearLayout mChartTopKLineLayout;
    @BindView(R.id.cb_theme)
    CheckBox mCheckBox;
    @BindView(R.id.txt_close)
    TextView mCloseTv;
    @BindView(R.id.txt_current_price)
    TextView mCurrentPriceTv;

    @BindView(R.id.head_linearLayout)
    LinearLayout mHeadLinearLayout;
    @BindView(R.id.txt_price_high)
    TextView mHighTv;
    @BindView(R.id.iv_back)
    ImageView mImgBack;
    @BindView(R.id.img_problem)
    ImageView mImgProblem;
    @BindView(R.id.lin_k_line)
    LinearLayout mLayoutKLine;
    @BindView(R.id.layout_start_end)
    RelativeLayout mLayoutStartEnd;
    @BindView(R.id.layout_title)
    LinearLayout mLayoutTitle;
    @BindView(R.id.lin_change_product)
    LinearLayout mLinChangeProduct;
    @BindView(R.id.lin_coupon)
    LinearLayout mLinCoupon;
    @BindView(R.id.lin_goto_market_analysis)
    LinearLayout mLinGotoMarket; //市场分析linearlayout
    @BindView(R.id.line_top)
    View mLineTop;
    @BindView(R.id.txt_price_low)
    TextView mLowTv;
    @BindView(R.id.txt_max)
    TextView mMax;
    @BindView(R.id.txt_min)
    TextView mMin;

    @BindView(R.id.txt_now)
    TextView mNow;
    @BindView(R.id.txt_price_open)
    TextView mOpenTv;
    @BindView(R.id.iv_fresh)
    ImageView mRestIv;
    @BindView(R.id.txt_risepoints)
    TextView mRisePointsTV;
    @BindView(R.id.tabs_indicator_ly)
    SlidingTabLayout mTabsIndicatorLy;
    @BindView(R.id.txt_goto_pendingorder)
    TextView mTxtChangePrice;
    /**
     * Bound to the same view id as mCurrentPriceTv, so both fields point at one view; the high,
     * low, open and rise-points fields below pair up with earlier fields the same way.
     */
    @BindView(R.id.txt_current_price)
    TextView mTxtCurrentPrice;//当前价格
    @BindView(R.id.txt_goto_market_analysis)
    TextView mTxtGotoMarketAnalysis;
    @BindView(R.id.txt_price_high)
    TextView mTxtHighestPrice;//最高
    @BindView(R.id.txt_price_low)
    TextView mTxtLowestPrice;//最低
    @BindView(R.id.txt_price_open)
    TextView mTxtOpenPrice;//开盘
    @BindView(R.id.txt_risepoints)
    TextView mTxtQuoteChange;
    @BindView(R.id.txt_yesterday_close)
    TextView mTxtYesterdayClosePrice;//昨收
    @BindView(R.id.iv_up_or_down)
    ImageView mUpOrDownIv;
    /**
     * Swiping is turned off in setupPager, so pages change only through the tab strip.
     */
    @BindView(R.id.chart_k_line_view_pager)
    ViewPagerEx mViewPager;
    @BindView(R.id.txt_yesterday)
    TextView mYesterday;
    /**
     * Latest quote row that passed applyPrices' seven-column check. The buy window and positions
     * popup read column 2 from it to show a price before the next poll arrives.
     */
    private List<String> currentPriceRow;

    @BindView(R.id.open_tv)
    TextView openTv;
    @BindView(R.id.price_pecent_tv)
    TextView pricePecentTv;
    @BindView(R.id.text_product_name)
    TextView productNameTv;
    /**
     * Product entity found by productId in AppState.productList. The activity finishes when it
     * stays null, and it is serialized under product_item when opening PendingOrderActivity.
     */
    private ETProductEntity product;
    /**
     * Read from the register_show_guide extra. While true, the back key and back button do nothing
     * and the buy popup is locked; it is cleared after a tracked purchase, or after a failed order
     * when product.is_close is non-empty and not "1".
     */
    private boolean showGuide;
    @BindView(R.id.txt_buyup_num_percentage)
    TextView txtBuyUpNumPercentage;
    @BindView(R.id.txt_buylow_num_percentage)
    TextView txtBuyLowNumPercentage;
    @BindView(R.id.txt_selectnum)
    TextView txtSelectNum;
    @BindView(R.id.txt_float_money)
    TextView txtFloatingMoney;
    @BindView(R.id.txt_noHaved_warehouse)
    TextView txtNoHavedWarehouse;

    /**
     * Last high/low ratio returned by loadHighLowRatio; BuyWinowds.init copies its high and low
     * strings into the popup's percentage labels.
     */
    private HighLowBean highLowBean;

    private PopupDialog closeMarketPopup;
    /**
     * Both formats are created in setupPager. klineListener formats with them, so it is registered
     * only after setupPager has run.
     */
    private DecimalFormat percentFormat;
    private DecimalFormat priceFormat;
    private PopupDialog buyPopup;
    /**
     * Persisted under is_night. New KLineFragments get it as an argument when created; existing
     * ones learn of a change only through event 34.
     */
    private boolean nightMode = false;
    /**
     * Its length of eight sets the pager's page count: position 0 is the minute fragment and
     * positions 1 to 7 are KLineFragments. The titles also label the tabs and the period analytics
     * event.
     */
    private String[] periodTitles = new String[]{"", "",
            "", "", "", "", "",
            ""};
    /**
     * Output list of computeFloatingProfit, cleared on each run. It holds the very bean objects of
     * holdOrders, not copies.
     */
    private List<OrdersBean> updatedOrders = new ArrayList<OrdersBean>();
    /**
     * Copy of the current product's items, refilled in selectProduct. The buy popup uses at most
     * the first three entries, and an empty list keeps the buy popup from opening.
     */
    private List<TradeQuota> tradeQuotas = new ArrayList<TradeQuota>();
    /**
     * Also the backing list of the positions popup adapter through setNewData, so clearing or
     * refilling it here changes what that popup shows on its next refresh.
     */
    private List<OrdersBean> holdOrders = new ArrayList<OrdersBean>();//当前产品hold的订单
    /**
     * Main-thread handler that runs refreshTask; posting starts in onResume and is removed in
     * onPause.
     */
    private Handler handler = new Handler();
    /**
     * Poll loop: each run fires one price request in mode 1 and then schedules itself again, so
     * requests go out once per second without waiting for earlier replies.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            fetchNowPrices(1);//请求产品现价

            // Rescheduling from inside run is what keeps the loop alive; onPause stops it with
            // removeCallbacks on the same Runnable.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Set by configureFormatters to exactly two fraction digits.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    //K线监听
    private KLineListenerHolder.KLineListener klineListener = new KLineListenerHolder.KLineListener() {
        @Override
        public void onKLineUpdate(KLineBean bean) {
            mChartTopKLineLayout.setVisibility(View.VISIBLE);
            // Colour rule for open and close: when open is greater than or equal to close, open
            // takes color_ff5376 and close color_00ce64, and the other way round otherwise.
            if (bean.open >= bean.close) {
                openTv.setTextColor(getResources().getColor(R.color.color_ff5376));
                closeTv.setTextColor(getResources().getColor(R.color.color_00ce64));
            } else {
                openTv.setTextColor(getResources().getColor(R.color.color_00ce64));
                closeTv.setTextColor(getResources().getColor(R.color.color_ff5376));
            }
            openTv.setText(priceFormat.format(bean.open));
            closeTv.setText(priceFormat.format(bean.close));
            // High is normally at least low, so in practice high takes color_ff5376 and low
            // color_00ce64; the else branch covers inverted data.
            if (bean.high >= bean.low) {
                highTv.setTextColor(getResources().getColor(R.color.color_ff5376));
                lowTv.setTextColor(getResources().getColor(R.color.color_00ce64));
            } else {
                highTv.setTextColor(getResources().getColor(R.color.color_00ce64));
                lowTv.setTextColor(getResources().getColor(R.color.color_ff5376));
            }
            highTv.setText(priceFormat.format(bean.high));
            lowTv.setText(priceFormat.format(bean.low));
            // Worked example: open 100.00 and close 101.50 give risePoints 1.5, shown as "+1.50";
            // the percentage below is 1.5 / 100 = 0.015, shown as "+1.50%" by the #0.00% pattern.
            float risePoints = bean.close - bean.open;

            mRisePointsTV.setTextColor(risePoints >= 0 ? getResources().getColor(R.color.color_ff5376) : getResources().getColor(R.color.color_00ce64));
            mRisePointsTV.setText((risePoints >= 0 ? "+" : "") + priceFormat.format(risePoints));
            // Float division, so an open of zero yields an infinite or NaN value rather than an
            // exception, and the sign test below then decides the colour.
            float pricePecent = (bean.close - bean.open) / bean.open;
            pricePecentTv.setTextColor(pricePecent >= 0 ? getResources().getColor(R.color.color_ff5376) : getResources().getColor(R.color.color_00ce64));
            pricePecentTv.setText((pricePecent >= 0 ? "+" : "") + percentFormat.format(pricePecent));
        }

        @Override
        public void onReset() {
            // INVISIBLE keeps the bar's space in the layout so the chart below does not jump.
            mChartTopKLineLayout.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Order numbers ticked in the positions popup. It is cleared when holdings are reloaded, when
     * the popup closes through onPause, and after a successful close.
     */
    private List<String> selectedOrderNos = new ArrayList<String>();

    /**
     * Refetches all of the user's orders, keeps those whose typeId matches productId, and resets
     * the position bar with a floating amount of zero; the real amount appears after the next
     * applyPrices runs computeFloatingProfit. Does nothing when logged out.
     */
    private void loadHoldOrders() {
        if (AppUtils.isLogin()) {
            RetrofitManager.getInstance().createApi().getOrderList().compose(RxSchedulers.<List<OrdersBean>>applySchedulers()).subscribe(new HttpCallback<List<OrdersBean>>() {
                @Override
                public void onSuccess(List<OrdersBean> list) {
                    // A null or empty reply clears holdings; the selection list is cleared only in
                    // the non-empty branch.
                    if (list != null && list.size() > 0) {
                        holdOrders.clear();
                        selectedOrderNos.clear();
                        for (OrdersBean bean : list) {
                            if (productId.equals(String.valueOf(bean.getTypeId()))) {
                                holdOrders.add(bean);
                            }
                        }
                    } else {
                        holdOrders.clear();
                    }
                    // Zero is a placeholder until the next quote recomputes the floating profit.
                    refreshWarehouseSummary(Float.valueOf(0));
                }

                @Override
                public void onFailure(int code, String message) {
                    holdOrders.clear();
                    refreshWarehouseSummary(Float.valueOf(0));
                }
            });
        }
    }

    /**
     * Drops the references to the poll task and handler; the posting itself was already stopped in
     * onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (refreshTask != null) {
                refreshTask = null;
            }
            if (handler != null) {
                handler = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: the layout must be set and ButterKnife bound before any field view is
     * touched, then the screen is initialised and the first quote is requested in mode 0.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_k);
        ButterKnife.bind(this);

        // Runs after binding because the bound fields are null before ButterKnife.bind.
        applyPriceFonts();
        //初始化
        readIntentAndInit();
        // Mode 0 lets applyPrices post event 21 once the reference price is cached. The request is
        // issued even when readIntentAndInit has already called finish.
        fetchNowPrices(0);
    }

    /**
     * Called after the change-product list has set a new productId: persists it, requests a quote
     * in mode 0, reloads quotas and holdings through selectProduct, updates the title and posts
     * event 68 with the new product_id.
     */
    private void reloadProduct() {
        PreferenceUtils.putString(this, "product_activity_id", productId);
        fetchNowPrices(0);
        // selectProduct swaps the product field to the new entity, so the name set on the next
        // line is the new product's.
        selectProduct(productId);
        productNameTv.setText(product.name);
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        EventSender.send(68, bundle);
    }

    private void applyPriceFonts() {
        AppUtils.applyFont(mTxtCurrentPrice, this);
        AppUtils.applyFont(mTxtChangePrice, this);
        AppUtils.applyFont(mTxtQuoteChange, this);
        AppUtils.applyFont(mTxtOpenPrice, this);
        AppUtils.applyFont(mTxtYesterdayClosePrice, this);
        AppUtils.applyFont(mTxtHighestPrice, this);
        AppUtils.applyFont(mTxtLowestPrice, this);
        AppUtils.applyFont(txtFloatingMoney, this);
    }

    /**
     * Reads the launch extras, resolves the product and wires the screen. It calls finish and
     * returns early when the product list is empty or no entry matches, before any pager or
     * listener setup.
     */
    private void readIntentAndInit() {
        nightMode = PreferenceUtils.getBoolean(this, "is_night", false);
        // Theme is applied first so views get their colours even on the early-exit paths.
        applyTheme(Boolean.valueOf(nightMode));
        if (getIntent() != null && getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("product_id")) {

                productId = getIntent().getExtras().getString("product_id");
                // Stored so other parts of the app can read which product this screen shows.
                PreferenceUtils.putString(this, "product_activity_id", productId);
                if (AppState.productList == null || AppState.productList.products == null || AppState.productList.products.size() == 0) {
                    finish();
                    return;
                }
                // The loop does not break, so with duplicate ids the last match wins; with no
                // match product stays null and the check below finishes the activity.
                for (int i = 0; i < AppState.productList.products.size(); i++) {

                    if (productId.equals(AppState.productList.products.get(i).id)) {
                        product = AppState.productList.products.get(i);
                    }
                }

            }
            if (getIntent().getExtras().containsKey("register_show_guide")) {
                showGuide = getIntent().getExtras().getBoolean("register_show_guide", false);
            }
            if (getIntent().getExtras().containsKey("buy_dialog")) {
                showBuyDialog = getIntent().getExtras().getBoolean("buy_dialog", false);

            }
        }
        // Also covers a missing product_id extra, since product is then never assigned.
        if (product == null) {
            finish();
            return;
        }
        // selectProduct must run before setupPager and listener registration so that tradeQuotas
        // and product are ready for the buy popup and fragments.
        selectProduct(productId);
        configureFormatters();
        setupPager();
        prepareStartup();
        // Registered only after setupPager has created the formats this listener uses.
        KLineListenerHolder.getInstance().setListener(klineListener);

        if (showGuide) {
            // onLayoutReady only removes its own layout listener once layout completes; its switch
            // returns for every mode, including 2.
            onLayoutReady(mLayoutKLine, 2);
        }

    }

    /**
     * Waits one second after the window attaches before opening the buy-up popup requested by the
     * buy_dialog extra; by then selectProduct has already filled tradeQuotas during onCreate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no quotas a toast is shown instead of the popup.
                if (showBuyDialog) {
                    if (tradeQuotas != null && tradeQuotas.size() > 0) {
                        if (buyPopup != null && buyPopup.isShowing()) {
                            buyPopup.dismiss();
                            buyPopup = null;
                        }
                        showBuyPopup(0);
                    } else {
                        LoadingDialog.ToastUtil.show("");
                    }

                    // Logged whenever the extra asked for the dialog, whether or not the popup
                    // could open.
                    UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum.HOME_PRODUCT_DETAIL_BUY_UP);

                }
            }
        }, 1000);

    }

    /**
     * Resets holdings and the position bar, clears AppState.closeMessage, then finds the entity
     * whose id equals the argument, copies its items into tradeQuotas and derives the close
     * message. Afterwards it refreshes the coupon hint, the high/low ratio and holdings, the last
     * without opening a popup.
     */
    private void selectProduct(String productId) {
        holdOrders.clear();
        refreshWarehouseSummary(Float.valueOf(0));
        AppState.closeMessage = "";
        if (AppState.productList != null && AppState.productList.products != null && AppState.productList
                .products.size() > 0) {
            for (ETProductEntity entity : AppState.productList.products) {

                if (entity != null && !TextUtils.isEmpty(entity.id) && TextUtils.equals(productId, entity.id)) {
                    product = entity;
                    // Clearing before addAll keeps quotas of two products from mixing.
                    tradeQuotas.clear();
                    tradeQuotas.addAll(entity.items);
                    if (!TextUtils.isEmpty(this.product.close_msg)) {

                        // Only a value with exactly two parts is used: "a;b" sets closeMessage to
                        // "b", while "a" or "a;b;c" leave it empty.
                        String[] splitText = this.product.close_msg.split(";");
                        if (splitText != null && splitText.length == 2) {
                            AppState.closeMessage = splitText[1];
                        }
                    }

                    break;
                }
            }
        }
        // Uses the productId field; every caller shown passes that same field.
        CouponHintUtils.updateCouponVisibility(this, this.productId, mLinCoupon, imageTransactionCouponOne, imageTransactionCouponTwo);
        //获取高低比
        loadHighLowRatio(this.productId);
        //持仓获取
        checkHoldOrdersAndShow(1);

    }

    //此方法选中产品查询持仓
    private void checkHoldOrdersAndShow(final int needShow) {
        // needShow 0 comes from tapping the position bar: it opens the positions popup when
        // holdings exist, or toasts a fixed message when there are none. needShow 1 only refreshes
        // holdOrders. Unlike loadHoldOrders it does not update the position bar, and on failure it
        // toasts the server message.
        if (AppUtils.isLogin()) {
            RetrofitManager.getInstance().createApi().getOrderList().compose(RxSchedulers.<List<OrdersBean>>applySchedulers()).subscribe(new HttpCallback<List<OrdersBean>>() {
                @Override
                public void onSuccess(List<OrdersBean> list) {
                    holdOrders.clear();
                    selectedOrderNos.clear();
                    for (OrdersBean bean : list) {
                        if (productId.equals(String.valueOf(bean.getTypeId()))) {
                            holdOrders.add(bean);
                        }
                    }
                    if (needShow == 0) {
                        if (holdOrders.size() > 0) {
                            // Keeps a second popup from stacking on one already showing.
                            if (havedWarehousePopup == null || !havedWarehousePopup.isShowing()) {
                                showHavedWarehousePopup();
                            }
                        } else {
                            LoadingDialog.ToastUtil.show("\u5f53\u524d\u79cd\u7c7b\u65e0\u6301\u4ed3");
                        }

                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    holdOrders.clear();
                    LoadingDialog.ToastUtil.show(message);
                }
            });
        }
    }


    /**
     * With holdings: highlighted bar background, held count and the given floating amount in
     * white. Without: grey background and the no-holdings text, and the amount argument is not
     * used.
     */
    private void refreshWarehouseSummary(Float allFloatingMoney) {
        if (holdOrders != null && holdOrders.size() > 0) {
            linWarehouse.setBackgroundResource(R.drawable.shape_ff5b00_4dp);
            linHavedWarehouse.setVisibility(View.VISIBLE);
            txtNoHavedWarehouse.setVisibility(View.GONE);
            txtSelectNum.setText(String.format("", "" + holdOrders.size()));
            PriceFormatter.setFloatingText(ProductDetailActivity_K.this, txtFloatingMoney, R.color.white, allFloatingMoney);

        } else {
            linHavedWarehouse.setVisibility(View.GONE);
            txtNoHavedWarehouse.setVisibility(View.VISIBLE);
            linWarehouse.setBackgroundResource(R.drawable.shape_b1b1b1_4dp);

        }
    }

    /**
     * Sends {"typeName": productId} through RequestEncrypter. On success the bean is kept for the
     * buy popup and bound to the two percentage labels; a null reply or a failure hides both
     * labels.
     */
    private void loadHighLowRatio(String productId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("typeName", productId);
        RetrofitManager.getInstance().createApi().getHighLow(RequestEncrypter.encrypt(jsonObject.toString())).compose(RxSchedulers.<HighLowBean>applySchedulers()).subscribe(new HttpCallback<HighLowBean>() {
            @Override
            public void onSuccess(HighLowBean bean) {
                if (bean != null) {
                    highLowBean = bean;
                    HighLowBinder.bindHighLow(bean, txtBuyUpNumPercentage, txtBuyLowNumPercentage);
                } else {
                    txtBuyUpNumPercentage.setVisibility(View.GONE);
                    txtBuyLowNumPercentage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                txtBuyUpNumPercentage.setVisibility(View.GONE);
                txtBuyLowNumPercentage.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Empty body; called once from readIntentAndInit.
     */
    private void prepareStartup() {
    }

    private void refreshBalance() {
        fetchUserBalance();

    }

    /**
     * Stores the balance and coupon list in UserSession.UserData, which the buy window reads. An
     * empty coupon list is stored as null, and a failed request leaves the previous values in
     * place.
     */
    private void fetchUserBalance() {
        RetrofitManager.getInstance().createApi().getBalance().compose(RxSchedulers.<UserBalanceBean>applySchedulers()).subscribeWith(new HttpCallback<UserBalanceBean>() {
            @Override
            public void onSuccess(UserBalanceBean userBalanceBean) {
                if (userBalanceBean != null) {
                    UserSession.UserData.setBalance(userBalanceBean.getBalance());
                    if (userBalanceBean.getCoupons() != null && userBalanceBean.getCoupons().size
                            () > 0) {

                        UserSession.UserData.setCouponList(userBalanceBean.getCoupons());
                    } else {
                        UserSession.UserData.setCouponList(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * finalMode is 0 on create and product reload and 1 from the poll loop; applyPrices uses it to
     * decide whether to post event 21.
     */
    private void fetchNowPrices(final int finalMode) {

        Map<String, Object> params = new HashMap<>();
        params.put("type", "now");
        params.put("", productId);
        RetrofitManager.getInstance().createApi().getPrice(params).compose(RxSchedulers.<ProductPrice>applySchedulers()).subscribe(new HttpCallback<ProductPrice>() {
            @Override
            public void onSuccess(ProductPrice productCurrentPrices) {
                // applyPrices runs only for a non-empty price list, and has its own seven-column
                // check inside.
                if (productCurrentPrices != null && productCurrentPrices.getPrices() != null &&
                        productCurrentPrices.getPrices().size() > 0) {
                    //设置产品现价
                    applyPrices(productCurrentPrices, finalMode);
                }
                // Change detection compares only the integer parts of column 2. Example: 1234.6
                // then 1234.9 give 1234 both times, so nothing is posted; 1234.9 then 1235.1
                // differ, so the row is stored and event 86 is posted. A first row, when
                // lastQuoteRow is null or empty, is always stored and announced.
                if (lastQuoteRow != null && lastQuoteRow.size() > 0 && productCurrentPrices !=
                        null && productCurrentPrices.getPrices() != null &&
                        productCurrentPrices.getPrices().size() > 0 && productCurrentPrices.getPrices().get(0).size() > 0) {
                    // Assumes the stored row has at least three columns; lastQuoteRow is static
                    // and only ever set from rows that passed the size check below.
                    Float lastPrice = Float.parseFloat(lastQuoteRow.get(2));
                    //最新的现价
                    Float latestPrice = Float.parseFloat(productCurrentPrices.getPrices().get(0).get(2));
                    if (lastPrice.intValue() != latestPrice.intValue()) {
                        //更新lastQuoteRow
                        lastQuoteRow = productCurrentPrices.getPrices().get(0);
                        //更新排序和买入价格
                        EventSender.send(86);
                    }
                } else {
                    if (productCurrentPrices != null && productCurrentPrices.getPrices() != null
                            && productCurrentPrices.getPrices().size() > 0 &&
                            productCurrentPrices.getPrices().get(0).size() > 0) {
                        //更新lastQuoteRow
                        lastQuoteRow = productCurrentPrices.getPrices().get(0);
                        //更新排序和买入价格
                        EventSender.send(86);
                    }

                }

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Column roles as used here: 2 is the current price, 4 then 3 give the reference price, 3 is
     * shown as open, 5 as lowest and 6 as highest. Rows shorter than seven columns leave every
     * view untouched.
     */
    private void applyPrices(ProductPrice productCurrentPrices, int finalMode) {
        if (productCurrentPrices.getPrices().get(0) == null || productCurrentPrices.getPrices().get(0).size() < 7)
            return;
        currentPriceRow = productCurrentPrices.getPrices().get(0);
        Float nowPrice = Float.parseFloat(productCurrentPrices.getPrices().get(0).get(2));
        //保存最新报价
        latestQuoteRow = productCurrentPrices.getPrices().get(0);
        EventSender.send(33);
        // Falls back from column 4 to column 3, and to 0 when both are empty.
        Float yesterdayPrice = 0.0f;
        if (!TextUtils.isEmpty(productCurrentPrices.getPrices().get(0).get(4))) {
            yesterdayPrice = Float.parseFloat(productCurrentPrices.getPrices().get(0).get(4));
        } else if (!TextUtils.isEmpty(productCurrentPrices.getPrices().get(0).get(3))) {
            yesterdayPrice = Float.parseFloat(productCurrentPrices.getPrices().get(0).get(3));
        }
        // Both branches cache the raw reference price in Reservoir under productId +
        // "YesterdayPrice"; only AppState.yesterdayPrice differs. Example when
        // AppState.isIntegerPrice is false: 12345.0 is cached as "12345.0" while AppState gets
        // "1234.5".
        if (AppState.isIntegerPrice(productId)) {
            AppState.yesterdayPrice = String.valueOf(yesterdayPrice);
            saveYesterdayPrice(String.valueOf(yesterdayPrice), productId
                    + "YesterdayPrice");

        } else {
            saveYesterdayPrice(String.valueOf(yesterdayPrice), productId +
                    "YesterdayPrice");
            AppState.yesterdayPrice = String.valueOf(yesterdayPrice / 10);
        }
        //help dialog show
        try {
            // The key was just written above unless Reservoir.put failed, so in mode 0 event 21
            // normally fires once per create or reload.
            if (finalMode == 0 && Reservoir.contains(productId + "YesterdayPrice")) {
                EventSender.send(21);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Colour follows direction against the reference price: above gives color_f74f54, below
        // color_0cb46a, equal color_666666.
        String symbol = "";
        int colorId = 0;
        if (nowPrice > yesterdayPrice) {//红
            colorId = R.color.color_f74f54;
            symbol = "";
        } else if (nowPrice < yesterdayPrice) {//绿
            colorId = R.color.color_0cb46a;
            symbol = "";
        } else {//灰
            colorId = R.color.color_666666;
            symbol = "";
        }
        mTxtChangePrice.setTextColor(getResources().getColor(colorId));
        // Change is the difference of truncated integers: now 3521.7 and reference 3510.2 give
        // 3521 - 3510 = 11. Open, low and high are passed as the raw column strings in this
        // branch.
        if (AppState.isIntegerPrice(productId)) {
            String sign = symbol + (nowPrice.intValue() - yesterdayPrice.intValue());
            mTxtChangePrice.setText(sign);
            PriceFormatter.setPriceText(this, mTxtCurrentPrice, colorId, "" + nowPrice.intValue());
            PriceFormatter.setChangePercent(this, mTxtQuoteChange, colorId, nowPrice, yesterdayPrice);
            // Night mode uses white for the four statistics, day mode color_001600, matching
            // applyTheme.
            if (nightMode) {
                PriceFormatter.setPriceText(this, mTxtOpenPrice, R.color.white, productCurrentPrices
                        .getPrices().get(0).get(3));
                PriceFormatter.setPriceText(this, mTxtYesterdayClosePrice, R.color.white, "" +
                        yesterdayPrice
                        .intValue());
                PriceFormatter.setPriceText(this, mTxtLowestPrice, R.color.white, productCurrentPrices
                        .getPrices().get(0).get(5));
                PriceFormatter.setPriceText(this, mTxtHighestPrice, R.color.white, productCurrentPrices
                        .getPrices().get(0).get(6));
            } else {
                PriceFormatter.setPriceText(this, mTxtOpenPrice, R.color.color_001600, productCurrentPrices
                        .getPrices().get(0).get(3));
                PriceFormatter.setPriceText(this, mTxtYesterdayClosePrice, R.color.color_001600, "" +
                        yesterdayPrice
                        .intValue());
                PriceFormatter.setPriceText(this, mTxtLowestPrice, R.color.color_001600, productCurrentPrices
                        .getPrices().get(0).get(5));
                PriceFormatter.setPriceText(this, mTxtHighestPrice, R.color.color_001600, productCurrentPrices
                        .getPrices().get(0).get(6));
            }
        } else {
            // Change is divided by 10 and formatted with one decimal: now 12350 and reference
            // 12300 give 50 / 10 = 5, shown "5.0"; a difference of -25 gives "-2.5". DecimalFormat
            // rounds half-even by default.
            DecimalFormat df = new DecimalFormat("##0.0");
            String sign = symbol + df.format((nowPrice - yesterdayPrice) / 10);
            mTxtChangePrice.setText(sign);
            PriceFormatter.setPriceText(this, mTxtCurrentPrice, colorId, nowPrice);
            PriceFormatter.setChangePercent(this, mTxtQuoteChange, colorId, nowPrice, yesterdayPrice);
            if (nightMode) {
                PriceFormatter.setPriceText(this, mTxtOpenPrice, R.color.white, Float.parseFloat
                        (productCurrentPrices.getPrices().get(0).get(3)));
                PriceFormatter.setPriceText(this, mTxtYesterdayClosePrice, R.color.white,
                        yesterdayPrice);
                PriceFormatter.setPriceText(this, mTxtLowestPrice, R.color.white, Float.parseFloat
                        (productCurrentPrices.getPrices().get(0).get(5)));
                PriceFormatter.setPriceText(this, mTxtHighestPrice, R.color.white, Float.parseFloat
                        (productCurrentPrices.getPrices().get(0).get(6)));
            } else {
                PriceFormatter.setPriceText(this, mTxtOpenPrice, R.color.color_001600, Float.parseFloat
                        (productCurrentPrices.getPrices().get(0).get(3)));
                PriceFormatter.setPriceText(this, mTxtYesterdayClosePrice, R.color.color_001600,
                        yesterdayPrice);
                PriceFormatter.setPriceText(this, mTxtLowestPrice, R.color.color_001600, Float.parseFloat
                        (productCurrentPrices.getPrices().get(0).get(5)));
                PriceFormatter.setPriceText(this, mTxtHighestPrice, R.color.color_001600, Float.parseFloat
                        (productCurrentPrices.getPrices().get(0).get(6)));
            }
        }

        // Floating profit is recomputed on every successful poll while holdings exist, from the
        // same column 2 as the header.
        if (holdOrders != null && holdOrders.size() > 0) {
            computeFloatingProfit(Float.valueOf(Float.parseFloat(currentPriceRow.get(2))));
        }

        // Keeps the price in an open buy popup in step with the header.
        if (buyPopup != null && buyPopup.isShowing()) {
            if (buyWindow != null) {
                buyWindow.updateNowPrice(nowPrice);
            }
        }


    }

    /**
     * Reservoir write; an IOException is printed and swallowed, so the previously cached value, if
     * any, stays.
     */
    private void saveYesterdayPrice(String price, String key) {
        try {
            Reservoir.put(key, price);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //计算当前产品浮动盈利
    private void computeFloatingProfit(final Float currentPrice) {
        // Per held order, profit = (current - open) * fluPrice * quantity, passed through
        // PriceFormatter.convertMoney, then signed by direction. Example: flag 0, open 100,
        // current 103, fluPrice 2, quantity 3 gives 18 before conversion and a positive result;
        // flag 1 with the same numbers gives the negative magnitude. Both subscribeOn and
        // observeOn use the main thread, so the whole chain runs on the UI thread.
        Observable.create(new ObservableOnSubscribe<List<OrdersBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OrdersBean>> emitter) throws Exception {
                // Beans are the holdOrders objects and are updated in place, so the positions
                // adapter, which shares that list, shows the new values after
                // notifyDataSetChanged.
                updatedOrders.clear();//清空
                if (holdOrders != null && holdOrders.size() > 0) {
                    //填充updatedOrders
                    for (OrdersBean bean : holdOrders) {
                        if (bean != null) {
                            //开盘浮动盈利
                            Float openfloatingProfit = (currentPrice - Float.parseFloat(bean
                                    .getOpenPrice())) * bean.getFluPrice() * bean.getQuantity();
                            Float costOneOrder = PriceFormatter.convertMoney(ProductDetailActivity_K
                                    .this, openfloatingProfit);

                            //当前价格>=开盘
                            if (bean.getFlag() == 0) {
                                // Flag 0 gains when the price is at or above the open price; any
                                // other flag gains when it is at or below. The magnitude from
                                // convertMoney is forced positive or negative accordingly.
                                bean.setStrQuoteChange(currentPrice >= Float.parseFloat(bean
                                        .getOpenPrice()) ? Float.valueOf(Math.abs
                                        (costOneOrder)) :
                                        Float.valueOf(-Math.abs(costOneOrder)));
                            } else {//当前价格<=开盘
                                bean.setStrQuoteChange(currentPrice <= Float.parseFloat(bean
                                        .getOpenPrice()) ? Float.valueOf(Math.abs
                                        (costOneOrder)) :
                                        Float.valueOf(-Math.abs(costOneOrder)));
                            }
                            bean.setmCurrentPrice(currentPrice);
                            updatedOrders.add(bean);
                        }
                    }
                }
                // Emits the field list itself, then completes; no copy is made.
                emitter.onNext(updatedOrders);
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OrdersBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<OrdersBean> orders) {
                // Sums the signed values, skipping beans with no value; if the list changes during
                // the loop, the exception is caught and the partial sum is used.
                Float allFloatingMoney = Float.valueOf(0);
                if (orders != null) {
                    try {
                        if (orders.size() > 0) {
                            for (OrdersBean bean : orders) {
                                if (bean != null) {
                                    if (bean.getStrQuoteChange() != null) {
                                        allFloatingMoney += bean.getStrQuoteChange();
                                    }
                                }
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
                // The position bar is updated with the total even when the positions popup is
                // closed.
                refreshWarehouseSummary(allFloatingMoney);
                // Popup fields are non-null only while the positions popup exists, so this block
                // runs only while it is showing.
                if (havedWarehousePopup != null && havedWarehousePopup.isShowing()) {
                    if (popupPriceTv != null) {
                        if (AppState.isIntegerPrice(productId)) {
                            PriceFormatter.setPriceText(ProductDetailActivity_K.this, popupPriceTv,
                                    R.color.color_333333, "" + currentPrice.intValue());
                        } else {
                            PriceFormatter.setPriceText(ProductDetailActivity_K.this, popupPriceTv,
                                    R.color.color_333333, currentPrice);
                        }
                    }
                    if (havedWarehouseAdapter != null) {
                        havedWarehouseAdapter.notifyDataSetChanged();
                    }
                    if (allFloatingMoneyTv != null) {
                        // Total colour by sign: positive color_ff5050, negative color_22B642, zero
                        // color_494A4B.
                        if (allFloatingMoney > 0) {
                            PriceFormatter.setFloatingText(ProductDetailActivity_K.this, allFloatingMoneyTv, R
                                    .color.color_ff5050, allFloatingMoney);
                        } else if (allFloatingMoney < 0) {
                            PriceFormatter.setFloatingText(ProductDetailActivity_K.this, allFloatingMoneyTv, R
                                    .color.color_22B642, allFloatingMoney);
                        } else {
                            PriceFormatter.setFloatingText(ProductDetailActivity_K.this, allFloatingMoneyTv, R
                                    .color.color_494A4B, allFloatingMoney);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Top-bar clicks: back does nothing during the guide, the pending-order entry requires login
     * and then checks the market state, the theme checkbox flips and persists night mode, and the
     * help icon opens a web page.
     */
    @OnClick({R.id.iv_back, R.id.txt_goto_pendingorder, R.id.cb_theme, R.id.img_problem})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (!showGuide) {
                    finish();
                }
                break;
            case R.id.txt_goto_pendingorder:
                AppUtils.checkLogin(this, new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        checkTradeOpen();
                    }
                });
                break;
            case R.id.cb_theme:
                // Flipped before building the bundle so event 34 carries the new value to existing
                // chart fragments.
                nightMode = !nightMode;
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_NIGHT", nightMode);
                EventSender.send(34, bundle);
                PreferenceUtils.putBoolean(this, "is_night", nightMode);
                applyTheme(Boolean.valueOf(nightMode));
                break;
            case R.id.img_problem:
                AppUtils.openLink(this, "http://h.example/mobile/source/html/coupon/clientKlineBg.html");
                break;
            default:
                break;

        }
    }

    /**
     * Sends the encrypted product id; when the reply's open_close equals "1" a confirmation popup
     * is shown first, otherwise, and also on any failure, PendingOrderActivity opens directly with
     * the product under product_item.
     */
    private void checkTradeOpen() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("", productId);
        RetrofitManager.getInstance().createApi().getCloseCity(RequestEncrypter.encrypt(jsonObject.toString())).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<CloseCityBean>() {

            @Override
            public void onSuccess(CloseCityBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getOpen_close()) && TextUtils.equals(bean.getOpen_close(), "1")) {
                    showCloseMarketDialog();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product_item", product);
                    openActivity(PendingOrderActivity.class, bundle);
                }

            }

            // A failed check does not block the user; the page opens as if the market were open.
            @Override
            public void onFailure(int code, String message) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("product_item", product);
                openActivity(PendingOrderActivity.class, bundle);
            }
        });

    }

    //显示休市弹框
    private void showCloseMarketDialog() {
        // Builds a new popup on every call and keeps the newest one in closeMarketPopup so the
        // buttons can dismiss it.
        View layoutView = LayoutInflater.from(this).inflate(R.layout.pop_closemarket_confirm, null);
        bindCloseMarketButtons(layoutView);
        closeMarketPopup = new PopupDialog.PopupBuilder(this).setView(layoutView).setSize(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setFocusable(true).setBackgroundDim
                (true).setOutsideTouchable(true).build();
        closeMarketPopup.show(this);
    }

    /**
     * The body text comes from an HTML string resource. The right button continues to
     * PendingOrderActivity and closes the popup; the left button only closes it.
     */
    private void bindCloseMarketButtons(View layoutView) {
        TextView closeMarketTV = layoutView.findViewById(R.id.txt_content);
        closeMarketTV.setText(Html.fromHtml(getResources().getString(R.string
                .str_closemarketconfirm_content)));
        View yesBtn = layoutView.findViewById(R.id.dialog_btn_right);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handling it, as every click
                // handler here does.
                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product_item", product);
                openActivity(PendingOrderActivity.class, bundle);
                if (closeMarketPopup != null && closeMarketPopup.isShowing()) {
                    closeMarketPopup.dismiss();
                }
            }
        });
        View noBtn = layoutView.findViewById(R.id.dialog_btn_left);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (closeMarketPopup != null && closeMarketPopup.isShowing()) {
                    closeMarketPopup.dismiss();
                }

            }
        });
    }

    /**
     * Sets the checkbox state to match without triggering its click handler, then applies one of
     * two fixed palettes. The change-product icon is always visible; only its drawable changes.
     * Status-bar text is dark only in day mode.
     */
    private void applyTheme(Boolean isNight) {
        mCheckBox.setChecked(isNight);
        imageProductChange.setVisibility(View.VISIBLE);
        if (isNight) {
            mImgProblem.setImageResource(R.drawable.icon_night);
            StatusBarUtils.setStatusBarTextDark(false, ProductDetailActivity_K.this);
            mImgBack.setImageResource(R.drawable.iv_white_back_nomal);
            productNameTv.setTextColor(getResources().getColor(R.color.white));
            mLayoutTitle.setBackgroundColor(getResources().getColor(R.color.color_1C1C1E));
            mNow.setTextColor(getResources().getColor(R.color.color_50FFFFFF));
            mYesterday.setTextColor(getResources().getColor(R.color.color_50FFFFFF));
            mMax.setTextColor(getResources().getColor(R.color.color_50FFFFFF));
            mMin.setTextColor(getResources().getColor(R.color.color_50FFFFFF));

            mTxtOpenPrice.setTextColor(getResources().getColor(R.color.white));
            mTxtHighestPrice.setTextColor(getResources().getColor(R.color.white));
            mTxtYesterdayClosePrice.setTextColor(getResources().getColor(R.color.white));
            mTxtLowestPrice.setTextColor(getResources().getColor(R.color.white));
            mTabsIndicatorLy.setBackgroundResource(R.color.color_222839);
            mLinGotoMarket.setBackgroundColor(getResources().getColor(R.color.color_1C1C1E));
            mButtonLayout.setBackgroundColor(getResources().getColor(R.color.color_1C1C1E));
            imageProductChange.setBackgroundResource(R.drawable.ic_product_change_white);
            mTxtGotoMarketAnalysis.setTextColor(getResources().getColor(R.color.white));
            mViewPager.setBackgroundColor(getResources().getColor(R.color.color_1C1C1E));
            mLayoutStartEnd.setBackgroundColor(getResources().getColor(R.color.color_1C1C1E));
            mLineTop.setBackgroundColor(getResources().getColor(R.color.color_222839));

        } else {
            mImgProblem.setImageResource(R.drawable.icon_morning);
            StatusBarUtils.setStatusBarTextDark(true, ProductDetailActivity_K.this);
            mImgBack.setImageResource(R.drawable.iv_back_pressed);
            productNameTv.setTextColor(getResources().getColor(R.color.color_212122));
            mLayoutTitle.setBackgroundResource(R.color.white);
            mNow.setTextColor(getResources().getColor(R.color.color_939AA5));
            mYesterday.setTextColor(getResources().getColor(R.color.color_939AA5));
            mMax.setTextColor(getResources().getColor(R.color.color_939AA5));
            mMin.setTextColor(getResources().getColor(R.color.color_939AA5));
            mTxtOpenPrice.setTextColor(getResources().getColor(R.color.color_001600));
            mTxtHighestPrice.setTextColor(getResources().getColor(R.color.color_001600));
            mTxtYesterdayClosePrice.setTextColor(getResources().getColor(R.color.color_001600));
            mTxtLowestPrice.setTextColor(getResources().getColor(R.color.color_001600));
            mTabsIndicatorLy.setBackgroundResource(R.color.color_F5F5F5);
            mLinGotoMarket.setBackgroundColor(getResources().getColor(R.color.white));
            mButtonLayout.setBackgroundColor(getResources().getColor(R.color.white));
            mTxtGotoMarketAnalysis.setTextColor(getResources().getColor(R.color.color_333333));
            imageProductChange.setBackgroundResource(R.drawable.ic_product_change_black);
            mViewPager.setBackgroundColor(getResources().getColor(R.color.white));
            mLayoutStartEnd.setBackgroundColor(getResources().getColor(R.color.white));
            mLineTop.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        }


    }

    /**
     * Forces exactly two fraction digits: 3.1 formats as "3.10" and 3.456 as "3.46".
     */
    private void configureFormatters() {
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
    }


    /**
     * Empty body; called from onResume just before polling starts.
     */
    private void onResumeHook() {
    }

    /**
     * Creates the two K-line formats, disables swiping and installs the page adapter: position 0
     * yields MinuteHourFragment, every other position a KLineFragment whose arguments carry the
     * period type, night mode and product id. The tab strip is attached last so it reads titles
     * from this adapter.
     */
    private void setupPager() {
        percentFormat = new DecimalFormat("#0.00%");
        priceFormat = new DecimalFormat("#0.00");
        mViewPager.setScrollEnabled(false);
        // FragmentStatePagerAdapter may destroy pages that leave view and call getItem again
        // later, so event 21 can be posted more than once for one page.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                PagerFragment fragment = null;
                switch (position) {
                    case 0://K分时图
                        fragment = new MinuteHourFragment();
                        break;
                    default://K线图
                        //显示help
                        EventSender.send(21);

                        Bundle bundle = new Bundle();
                        // Arguments are captured at creation; later changes to productId or
                        // nightMode reach existing fragments only through events.
                        bundle.putString("type", periodTypeName(position));
                        bundle.putBoolean("is_night", nightMode);
                        bundle.putString("product_id", productId);
                        fragment = new KLineFragment();
                        fragment.setArguments(bundle);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return periodTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return periodTitles[position];
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            // onPageScrolled fires repeatedly during a page change, and each call logs a period
            // event with the title of the page at that position.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum
                        .HOME_PRODUCT_DETAIL_PERIOD, periodTitles[position]);
            }
        });
        mTabsIndicatorLy.setViewPager(mViewPager);
    }

    /**
     * Maps a pager position to the type string passed to KLineFragment as its "type" argument;
     * values outside 1 to 8 get the default string.
     */
    private String periodTypeName(int index) {
        String type;
        switch (index) {
            case 1:
                type = "";
                break;
            case 2:
                type = "";
                break;
            case 3:
                type = "";
                break;
            case 4:
                type = "";
                break;
            case 5:
                type = "";
                break;
            case 6:
                type = "";
                break;
            case 7:
                type = "";
                break;
            case 8:
                type = "";
                break;
            default:
                type = "";
                break;
        }
        return type;
    }


    /**
     * Debounced with ClickUtils and gated by login, which sends a logged-out user to
     * LoginActivity. Up and down each open the buy popup with direction 0 or 1 after closing one
     * that is showing; the analysis entry sets AppState.jumpToMarket and opens an in-app link; the
     * position bar fetches holdings and shows them; the product chip opens the product list.
     */
    @OnClick({R.id.lin_buy_up, R.id.lin_buy_low, R.id.lin_goto_market_analysis, R.id.lin_warehouse, R.id.lin_change_product})
    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!AppUtils.isLogin()) {
            openActivity(LoginActivity.class);
            return;
        }
        switch (view.getId()) {
            case R.id.lin_buy_up://买涨
                if (!AppUtils.isLogin()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                if (tradeQuotas != null && tradeQuotas.size() > 0) {
                    // Closed and set to null so showBuyPopup builds a new popup for the requested
                    // direction.
                    if (buyPopup != null && buyPopup.isShowing()) {
                        buyPopup.dismiss();
                        buyPopup = null;
                    }
                    showBuyPopup(0);
                } else {
                    LoadingDialog.ToastUtil.show("");
                }

                UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum.HOME_PRODUCT_DETAIL_BUY_UP);
                break;
            case R.id.lin_buy_low://买跌
                if (!AppUtils.isLogin()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                if (tradeQuotas != null && tradeQuotas.size() > 0) {
                    if (buyPopup != null && buyPopup.isShowing()) {
                        buyPopup.dismiss();
                        buyPopup = null;
                    }
                    showBuyPopup(1);
                } else {
                    LoadingDialog.ToastUtil.show("");
                }
                UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum.HOME_PRODUCT_DETAIL_BUY_DOWN);
                break;
            case R.id.lin_goto_market_analysis:
                AppState.jumpToMarket = true;
                AppUtils.openLink(this, "nativeapp://app.example/native?name=home&index=2");
                UmengUtils.onEvent(this, UmengEnum.DEAL_MARKET_BBS);
                break;
            case R.id.lin_warehouse://持仓点击
                // needShow 0 makes the reply open the positions popup or toast when there are
                // none.
                checkHoldOrdersAndShow(0);

                UmengUtils.onEvent(this, UmengEnum.HOME_PRODUCT_DETAIL_HOLD_POSITION);
                break;
            case R.id.lin_change_product://换产品
                showChangeProductPopup(productId);
                break;

        }

    }

    /**
     * Only builds a popup when none is showing. The height is computed with integer division
     * first: a screen height of 1920 gives 384, times 3.8 is 1459.2, truncated to 1459. In guide
     * mode the popup is neither focusable nor closable by outside touch. The risk-warning check
     * runs each time a popup opens.
     */
    private void showBuyPopup(int buyType) {//0买涨,1买跌
        if (buyPopup == null || !buyPopup.isShowing()) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout.popup_buy_uporlow_new,
                    null);
            initBuyWindow(layoutView, buyType);
            if (showGuide) {
                UmengUtils.onEvent(this, UmengEnum.REGISTER_SUCCESS_GUIDE_04);
                //打开买入弹框
                buyPopup = new PopupDialog.PopupBuilder(this).setView(layoutView).setSize(ViewGroup
                        .LayoutParams.MATCH_PARENT, (int) ((AppUtils.getScreenHeight(this) / 5) * 3.8))
                        .setFocusable(false).setBackgroundDim(true).setOutsideTouchable(false).build();
                buyPopup.showAtBottom(this);
            } else {
                buyPopup = new PopupDialog.PopupBuilder(this).setView(layoutView).setSize(ViewGroup
                        .LayoutParams.MATCH_PARENT, (int) ((AppUtils.getScreenHeight(this) / 5) * 3.8)).setFocusable(true)
                        .setBackgroundDim(true).setOutsideTouchable(true).build();
                buyPopup.showAtBottom(this);
            }
            // Clearing buyWindow here means the next popup creates a fresh holder bound to its own
            // views.
            buyPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    buyPopup.dismiss();
                    if (buyWindow != null) {
                        buyWindow = null;
                    }
                }
            });
            loadDangerTip(null);
        }

    }

    /**
     * Creates the holder only when none exists; an existing holder keeps its direction and the
     * views it was bound to, and init runs again either way.
     */
    private void initBuyWindow(View layoutView, int buyType) {
        if (buyWindow == null) {
            buyWindow = new BuyWinowds(layoutView, buyType);
        }
        if (buyWindow != null) {
            buyWindow.init();
        }
    }

    /**
     * View holder and logic of the buy popup: direction, choice among up to three trade quotas,
     * quantity 1 to 10, coupon versus balance payment, cost summary and order placement. Its state
     * lives in string fields copied from the selected quota, and it reads tradeQuotas,
     * currentPriceRow, highLowBean and UserSession.UserData from the activity.
     */
    class BuyWinowds {
        @BindView(R.id.image_close)
        ImageView imageClose;
        @BindView(R.id.check_box_available_balance)
        CheckBox mCheckboxAvailableBalance;
        @BindView(R.id.check_box_coupon)
        CheckBox mCheckboxCoupon;
        /**
         * Bound against the popup view passed to the constructor, so these ids resolve inside the
         * popup even though the activity binds the same ids to its own bar.
         */
        @BindView(R.id.lin_buy_low)
        LinearLayout mLinBuyLow;
        @BindView(R.id.lin_buy_up)
        LinearLayout mLinBuyUp;
        @BindView(R.id.txt_buylow)
        TextView mTxtBuyLow;
        @BindView(R.id.txt_buylow_num_percentage)
        TextView mTxtBuyLowNumPercentage;
        @BindView(R.id.txt_buyup)
        TextView mTxtBuyUp;
        @BindView(R.id.txt_buyup_num_percentage)
        TextView mTxtBuyUpNumPercentage;
        @BindView(R.id.lin_buysize_one)
        LinearLayout linBuySizeOne;
        @BindView(R.id.lin_buysize_three)
        LinearLayout linBuySizeThree;
        @BindView(R.id.lin_buysize_two)
        LinearLayout linBuySizeTwo;
        @BindView(R.id.noscrollgridview)
        NoScrollGridView noScrollGridView;
        /**
         * Shown only in guide mode, hidden otherwise.
         */
        @BindView(R.id.place_order)
        TextView placeOder;

        @BindView(R.id.txt_Available_money)
        TextView txt_Available_money;

        @BindView(R.id.txt_allneed_money)
        TextView txt_allneed_money;
        @BindView(R.id.txt_buysize_one)
        TextView txtBuySizeOne;
        @BindView(R.id.txt_buysize_three)
        TextView txtBuySizeThree;
        @BindView(R.id.txt_buysize_two)
        TextView txtBuySizeTwo;
        @BindView(R.id.txt_construction_fee)
        TextView txt_construction_fee;
        @BindView(R.id.txt_coupon_size)
        TextView txt_coupon_size;
        @BindView(R.id.txt_go_Recharge)
        TextView txtGoRecharge;
        @BindView(R.id.txt_hint_loss_profit)
        TextView txt_hint_loss_profit;
        @BindView(R.id.txt_hold_fee)
        TextView txt_hold_fee;
        @BindView(R.id.txt_product_name)
        TextView txt_product_name;
        @BindView(R.id.txt_OrderWindows_Price)
        TextView txt_OrderWindows_Price;
        @BindView(R.id.txt_once_show_content)
        TextView txt_once_show_content;
        @BindView(R.id.txt_one_type)
        TextView txtOnetypeOne;
        @BindView(R.id.txt_three_type)
        TextView txtOnetypeThree;
        @BindView(R.id.txt_two_type)
        TextView txtOnetypeTwo;
        @BindView(R.id.rel_once_recharge)
        RelativeLayout rel_once_recharge;

        @BindView(R.id.txt_profitamount_one)
        TextView txtProfitamountOne;
        @BindView(R.id.txt_profitamount_three)
        TextView txtProfitamountThree;
        @BindView(R.id.txt_profitamount_two)
        TextView txtProfitamountTwo;
        @BindView(R.id.txt_start_buy)
        TextView txtStartBuy;

        /**
         * Grid adapter holding the quantity list and the chosen quantity; the chosen quantity is
         * what placeOrder sends.
         */
        PendingOrderBuySizeAdapter pendingAdapter;
        /**
         * Size card currently chosen; set to the first card by init when quotas exist and changed
         * by selectSizeLayout.
         */
        private LinearLayout selectedLayout;
        /**
         * "0" is buy up and "1" buy down; sent to the server as flag.
         */
        private String buyType = "0";
        /**
         * Price and fee are reset to "0" at the start of each selectSizeLayout, so cost parsing
         * still works when a quota is rejected; the flu price and hold fee keep their previous
         * values in that case.
         */
        private String priceText = "";
        private String feeText = "";
        /**
         * Empty until a quota with all fields present has been selected; while empty, the buy and
         * size buttons do nothing.
         */
        private String tradeQuotaId = "";
        private String fluPriceText = "";
        private String holdFeeText = "";
        private String profitLimit = "200";
        private String lossLimit = "75";
        /**
         * The user's coupons whose amount equals the selected quota price; the first one is used
         * when paying by coupon.
         */
        private List<CouponEntity> coupons = new ArrayList<>();
        /**
         * Each array holds exactly three views in card order; the helpers that loop over them
         * return early unless the length is three.
         */
        private LinearLayout[] sizeLayouts;
        private TextView[] sizeTexts;
        private TextView[] typeTexts;
        private TextView[] profitTexts;

        /**
         * The arrays are built after ButterKnife.bind because the bound fields are null before it.
         */
        public BuyWinowds(View view, int type) {
            this.buyType = type + "";
            ButterKnife.bind(this, view);
            sizeLayouts = new LinearLayout[]{linBuySizeOne, linBuySizeTwo, linBuySizeThree};
            sizeTexts = new TextView[]{txtBuySizeOne, txtBuySizeTwo, txtBuySizeThree};
            typeTexts = new TextView[]{txtOnetypeOne, txtOnetypeTwo, txtOnetypeThree};
            profitTexts = new TextView[]{txtProfitamountOne, txtProfitamountTwo,
                    txtProfitamountThree};

        }

        @OnClick({R.id.lin_buy_up, R.id.lin_buy_low, R.id.lin_use_balance,
                R.id.txt_go_Recharge, R.id.lin_coupon, R.id.txt_start_buy,
                R.id.image_close, R.id.lin_buysize_one, R.id.lin_buysize_two, R.id.lin_buysize_three})
        public void OnClickView(View view) {
            switch (view.getId()) {
                case R.id.lin_buy_up://0 买涨
                    // Direction switches are debounced and ignored when already selected;
                    // selectBuyType then restyles the popup and reselects the current card.
                    if (!ClickUtils.isFastClick()) {
                        if (!TextUtils.equals("0", buyType)) {
                            buyType = "0";
                            selectBuyType(0);
                        }
                    }

                    break;
                case R.id.lin_buy_low://1 买跌
                    if (!ClickUtils.isFastClick()) {
                        if (!TextUtils.equals("1", buyType)) {
                            buyType = "1";
                            selectBuyType(1);
                        }
                    }

                    break;
                // The balance and coupon rows act as a radio pair, and only when matching coupons
                // exist; without coupons the balance row stays checked.
                case R.id.lin_use_balance://可用余额
                    if (coupons != null && coupons.size() > 0) {
                        if (!mCheckboxAvailableBalance.isChecked()) {
                            mCheckboxAvailableBalance.setChecked(true);
                            mCheckboxCoupon.setChecked(false);
                        }
                    }
                    break;
                case R.id.txt_go_Recharge:
                    openActivity(RechargeActivity.class);
                    break;
                case R.id.lin_coupon:
                    if (coupons != null && coupons.size() > 0) {
                        if (!mCheckboxCoupon.isChecked()) {
                            mCheckboxAvailableBalance.setChecked(false);
                            mCheckboxCoupon.setChecked(true);
                        }
                    }
                    break;
                // Disabling the button blocks a second submit; init and updateCostSummary enable
                // it again. With the coupon box checked the first matching coupon id is sent,
                // otherwise an empty coupon id.
                case R.id.txt_start_buy://立即购买
                    if (!TextUtils.isEmpty(tradeQuotaId)) {
                        txtStartBuy.setEnabled(false);
                        if (mCheckboxCoupon.isChecked()) {
                            placeOrder(tradeQuotaId, buyType, pendingAdapter.getSelectSize(), "" +
                                    coupons.get(0).getId());
                        } else {
                            placeOrder(tradeQuotaId, buyType, pendingAdapter.getSelectSize(), "");
                        }

                    }
                    break;
                case R.id.image_close:
                    if (buyPopup != null) {
                        buyPopup.dismiss();
                    }
                    break;
                // A size card switches only when a quota id is known and a different card was
                // tapped.
                case R.id.lin_buysize_one:
                    if (!TextUtils.isEmpty(tradeQuotaId)) {
                        if (selectedLayout != linBuySizeOne) {
                            selectSizeLayout(linBuySizeOne);
                        }
                    }

                    break;
                case R.id.lin_buysize_two:
                    if (!TextUtils.isEmpty(tradeQuotaId)) {
                        if (selectedLayout != linBuySizeTwo) {
                            selectSizeLayout(linBuySizeTwo);
                        }
                    }

                    break;
                case R.id.lin_buysize_three:
                    if (!TextUtils.isEmpty(tradeQuotaId)) {
                        if (selectedLayout != linBuySizeThree) {
                            selectSizeLayout(linBuySizeThree);
                        }
                    }

                    break;
            }
        }


        //客户可选购买量
        private List<Integer> buySize() {

            // Quantities offered in the grid: 1 through 10.
            List<Integer> sizes = new ArrayList<>();
            for (int i = 1; i < 11; i++) {
                sizes.add((i));
            }
            return sizes;
        }

        /*
         * 更新现价
         */
        public void updateNowPrice(Float nowPrice) {
            // When AppState.isIntegerPrice is true the price is truncated for display: 3521.7
            // shows as "3521".
            if (product != null && !TextUtils.isEmpty(productId) && AppState.isIntegerPrice(productId)) {
                PriceFormatter.setPriceText(ProductDetailActivity_K.this, txt_OrderWindows_Price,
                        R.color.black, "" + nowPrice.intValue());
            } else {
                PriceFormatter.setPriceText(ProductDetailActivity_K.this, txt_OrderWindows_Price,
                        R.color.black, nowPrice);
            }
        }

        //初始化弹框
        public void init() {
            // Order of setup: grid adapter with quantity 1, charge banner, current price, balance,
            // grid listener, ratio labels, size cards from the quotas, hint, product name,
            // checkbox wiring, guide lock, and finally selectBuyType, which selects the first card
            // and computes coupons and costs.
            pendingAdapter = new PendingOrderBuySizeAdapter();
            noScrollGridView.setAdapter(pendingAdapter);
            pendingAdapter.setSizeList(buySize());
            pendingAdapter.setSelectSize(1);
            pendingAdapter.setBuyType(buyType);
            //充直减
            if (onceFullBean != null && !TextUtils.isEmpty(onceFullBean.getChargeActivity())) {
                rel_once_recharge.setVisibility(View.VISIBLE);
                txt_once_show_content.setText(onceFullBean.getChargeActivity());
            } else {
                rel_once_recharge.setVisibility(View.GONE);
            }
            //设置产品现价
            if (currentPriceRow != null && currentPriceRow.size() >= 7 && currentPriceRow
                    .get(0) != null && currentPriceRow.get(2) != null) {
                // Column 2 of the last full quote row, the same value the header shows.
                Float nowPrice = Float.parseFloat(currentPriceRow.get(2));

                if (!TextUtils.isEmpty(productId) && AppState.isIntegerPrice(productId)) {
                    PriceFormatter.setPriceText(ProductDetailActivity_K.this, txt_OrderWindows_Price,
                            R.color.black, "" + nowPrice.intValue());
                } else {
                    PriceFormatter.setPriceText(ProductDetailActivity_K.this, txt_OrderWindows_Price,
                            R.color.black, nowPrice);
                }
            }
            // 可用余额
            PriceFormatter.setMoneyText(ProductDetailActivity_K.this, txt_Available_money, R.color.black,
                    Float.parseFloat("" + UserSession.UserData.balance));

            // With the coupon box checked the quantity is held at 1 and any tap other than the
            // first cell toasts a fixed message; otherwise the quantity becomes the list value at
            // the tapped position, so position 4 gives 5. Profits and costs are recomputed after
            // either case.
            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    if (mCheckboxCoupon.isChecked()) {//使用优惠券
                        if (position != 0) {
                            LoadingDialog.ToastUtil.show("\u5f53\u524d\u4f7f\u7528\u4f18\u60e0\u5238\uff0c\u4e0d\u80fd\u66f4\u6539\u5efa\u4ed3\u5927\u5c0f");
                        }
                        pendingAdapter.setSelectSize(1);
                    } else {
                        pendingAdapter.setSelectSize(pendingAdapter.getSizeList().get(position));
                    }
                    updateProfitAmounts();
                    updateCostSummary();
                }
            });
            // Re-enabled here because the buy click disables it.
            txtStartBuy.setEnabled(true);
            if (highLowBean != null && !TextUtils.isEmpty(highLowBean.getHigh())) {
                mTxtBuyUpNumPercentage.setText(highLowBean.getHigh() + "");
            }
            if (highLowBean != null && !TextUtils.isEmpty(highLowBean.getLow())) {
                mTxtBuyLowNumPercentage.setText(highLowBean.getLow() + "");
            }
            // Fills at most three cards, one per quota. Card prices use integer division by 100:
            // "1000" shows "10" and "1050" also shows "10". Profit text is flu_price / 100 times
            // quantity: "150" with quantity 1 shows "+1.5". Integer.parseInt throws on a price
            // that is not a whole number.
            if (tradeQuotas != null && tradeQuotas.size() > 0) {
                for (int i = 0; i < tradeQuotas.size(); i++) {
                    switch (i) {
                        case 0:
                            // Only the first card becomes selectedLayout; when there are no quotas
                            // it keeps its previous value, which is null for a new holder.
                            selectedLayout = linBuySizeOne;
                            linBuySizeOne.setVisibility(View.VISIBLE);
                            txtBuySizeOne.setText(Integer.parseInt(tradeQuotas.get(0).price) / 100 +
                                    "");
                            txtProfitamountOne.setText("+" + ((Float.parseFloat(tradeQuotas
                                    .get(0).flu_price)) / 100 * (pendingAdapter.getSelectSize
                                    ())));
                            break;
                        case 1:
                            linBuySizeTwo.setVisibility(View.VISIBLE);
                            txtBuySizeTwo.setText(Integer.parseInt(tradeQuotas.get(1).price) / 100 +
                                    "");
                            txtProfitamountTwo.setText("+" + ((Float.parseFloat(tradeQuotas
                                    .get(1).flu_price)) / 100 * (pendingAdapter.getSelectSize
                                    ())));

                            break;
                        case 2:
                            linBuySizeThree.setVisibility(View.VISIBLE);
                            txtBuySizeThree.setText(Integer.parseInt(tradeQuotas.get(2).price) / 100
                                    + "");
                            txtProfitamountThree.setText("+" + ((Float.parseFloat
                                    (tradeQuotas.get(2).flu_price)) / 100 * (pendingAdapter
                                    .getSelectSize())));
                            break;
                    }
                }
            }
            if (AppState.isIntegerPrice(productId)) {
                txt_hint_loss_profit.setText("\u9ed8\u8ba4\u6b62\u76c8200% \u6b62\u635f75%\uff1b\u5f00\u542f\u6301\u4ed3\u8fc7\u591c(\u5efa\u4ed3\u540e\u53ef\u624b\u52a8\u8bbe\u7f6e)");
            } else {
                txt_hint_loss_profit.setText("\u9ed8\u8ba4\u6b62\u76c8100% \u6b62\u635f75%\uff1b\u5f00\u542f\u6301\u4ed3\u8fc7\u591c(\u5efa\u4ed3\u540e\u53ef\u624b\u52a8\u8bbe\u7f6e)");
            }

            if (product != null && !TextUtils.isEmpty(product.name)) {
                txt_product_name.setText("" + product.name);
            }
            AppUtils.applyFont(txt_allneed_money, ProductDetailActivity_K.this);
            AppUtils.applyFont(txt_Available_money, ProductDetailActivity_K.this);
            // The balance box cannot be toggled directly; it changes only through the row clicks
            // and filterCoupons.
            mCheckboxAvailableBalance.setEnabled(false);
            // setChecked calls also reach this listener, so any coupon-state change resets the
            // quantity to 1 and recomputes costs.
            mCheckboxCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    pendingAdapter.setSelectSize(1);
                    updateCostSummary();

                }
            });
            // Guide mode locks size, quantity, recharge, close and direction controls so the user
            // can only place the order.
            if (showGuide) {
                linBuySizeOne.setEnabled(false);
                linBuySizeTwo.setEnabled(false);
                linBuySizeThree.setEnabled(false);
                noScrollGridView.setEnabled(false);
                txtGoRecharge.setClickable(false);
                imageClose.setClickable(false);
                mLinBuyUp.setEnabled(false);
                mLinBuyLow.setEnabled(false);
                placeOder.setVisibility(View.VISIBLE);
            } else {
                linBuySizeOne.setEnabled(true);
                linBuySizeTwo.setEnabled(true);
                linBuySizeThree.setEnabled(true);
                noScrollGridView.setEnabled(true);
                txtGoRecharge.setClickable(true);
                imageClose.setClickable(true);
                mLinBuyUp.setEnabled(true);
                mLinBuyLow.setEnabled(true);
                placeOder.setVisibility(View.GONE);

            }
            // Runs last so styling and card selection happen after the cards and prices are
            // filled.
            selectBuyType(Integer.parseInt(buyType));
        }

        /**
         * Highlights the chosen card in the direction's colour and whitens the others, then copies
         * that quota's fields. If any field of the quota is empty it returns early, keeping the
         * previous tradeQuotaId and skipping coupons and costs. A null argument matches no card,
         * so coupons are filtered against price "0".
         */
        private void selectSizeLayout(LinearLayout sizeLayout) {
            selectedLayout = sizeLayout;
            for (LinearLayout bgView : sizeLayouts) {
                if (bgView == sizeLayout) {
                    if (buyType.equals("0")) {
                        bgView.setBackgroundResource(R.drawable.shape_solid_0df74f54_stroke_f74f54_4dp);
                    } else if (buyType.equals("1")) {

                        bgView.setBackgroundResource(R.drawable.shape_solid_0d0cb46a_stroke_0cb46a_4dp);
                    }
                } else {
                    bgView.setBackgroundResource(R.drawable.white);
                }
            }
            priceText = "0";
            feeText = "0";
            if (sizeLayout == linBuySizeOne) {
                if (TextUtils.isEmpty(tradeQuotas.get(0).price)
                        || TextUtils.isEmpty(tradeQuotas.get(0).fee) || TextUtils.isEmpty
                        (tradeQuotas.get(0).id) || TextUtils.isEmpty(tradeQuotas.get(0).hold_fee)
                        || TextUtils.isEmpty(tradeQuotas.get(0).flu_price)) {
                    return;
                }

                tradeQuotaId = tradeQuotas.get(0).id;
                priceText = tradeQuotas.get(0).price;
                feeText = tradeQuotas.get(0).fee;
                fluPriceText = tradeQuotas.get(0).flu_price;
                holdFeeText = tradeQuotas.get(0).hold_fee;
                highlightSizeText(txtBuySizeOne);
            } else if (sizeLayout == linBuySizeTwo) {
                if (TextUtils.isEmpty(tradeQuotas.get(1).price)
                        || TextUtils.isEmpty(tradeQuotas.get(1).fee) || TextUtils.isEmpty
                        (tradeQuotas.get(1).id) || TextUtils.isEmpty(tradeQuotas.get(1).hold_fee)
                        || TextUtils.isEmpty(tradeQuotas.get(1).flu_price)) {

                    return;
                }

                tradeQuotaId = tradeQuotas.get(1).id;
                priceText = tradeQuotas.get(1).price;
                feeText = tradeQuotas.get(1).fee;
                fluPriceText = tradeQuotas.get(1).flu_price;
                holdFeeText = tradeQuotas.get(1).hold_fee;
                highlightSizeText(txtBuySizeTwo);

            } else if (sizeLayout == linBuySizeThree) {
                if (TextUtils.isEmpty(tradeQuotas.get(2).price) || TextUtils
                        .isEmpty(tradeQuotas.get(2).fee) || TextUtils
                        .isEmpty(tradeQuotas.get(2).id) || TextUtils
                        .isEmpty(tradeQuotas.get(2).hold_fee) || TextUtils.isEmpty
                        (tradeQuotas.get(2).flu_price)) {
                    return;
                }
                tradeQuotaId = tradeQuotas.get(2).id;
                priceText = tradeQuotas.get(2).price;
                feeText = tradeQuotas.get(2).fee;
                fluPriceText = tradeQuotas.get(2).flu_price;
                holdFeeText = tradeQuotas.get(2).hold_fee;
                highlightSizeText(txtBuySizeThree);
            }
            filterCoupons();
            updateCostSummary();
        }

        /**
         * Colours the chosen card's price text by direction and greys the other two.
         */
        private void highlightSizeText(TextView target) {
            if (sizeTexts == null || sizeTexts.length != 3) {
                return;
            }
            for (TextView sizetext : sizeTexts) {
                if (sizetext == target) {
                    if (buyType.equals("0")) {
                        sizetext.setTextColor(getResources().getColor(R.color.color_f74f54));
                    } else {
                        sizetext.setTextColor(getResources().getColor(R.color.color_0cb46a));
                    }
                } else {
                    sizetext.setTextColor(getResources().getColor(R.color.color_A3A3A3));
                }
            }


        }

        /**
         * Sets every type label to the text for the current direction.
         */
        private void resetTypeLabels() {
            if (typeTexts == null || typeTexts.length != 3) {
                return;
            }
            for (TextView txt : typeTexts) {

                if (buyType.equals("0")) {
                    txt.setText("");
                } else if (buyType.equals("1")) {
                    txt.setText("");
                }
            }

        }

        /**
         * Colours all three profit texts by direction.
         */
        private void colorProfitTexts() {
            if (profitTexts == null || profitTexts.length != 3) {
                return;
            }
            for (TextView view : profitTexts) {
                if (buyType.equals("0")) {
                    view.setTextColor(getResources().getColor(R.color.color_f74f54));
                } else {
                    view.setTextColor(getResources().getColor(R.color.color_0cb46a));
                }
            }

        }

        /**
         * Recomputes each card's profit text from its quota's flu_price times the chosen quantity,
         * passed to PriceFormatter.formatAmount. Example: flu_price "150" and quantity 3 pass
         * 450.0. Cards without a quota or with an empty flu_price are left as they are.
         */
        private void updateProfitAmounts() {
            if (tradeQuotas == null) {
                return;
            }
            if (tradeQuotas.size() > 0 && tradeQuotas.get(0) != null && !TextUtils.isEmpty(tradeQuotas.get(0)
                    .flu_price)) {
                txtProfitamountOne.setText("+" + PriceFormatter.formatAmount(Float.parseFloat
                        (tradeQuotas.get(0).flu_price) * pendingAdapter.getSelectSize()));
            }
            if (tradeQuotas.size() > 1 && tradeQuotas.get(1) != null && !TextUtils.isEmpty(tradeQuotas.get(1)
                    .flu_price)) {
                txtProfitamountTwo.setText("+" + PriceFormatter.formatAmount(Float.parseFloat
                        (tradeQuotas.get(1).flu_price) * pendingAdapter.getSelectSize()));
            }

            if (tradeQuotas.size() > 2 && tradeQuotas.get(2) != null && !TextUtils.isEmpty(tradeQuotas.get(2)
                    .flu_price)) {
                txtProfitamountThree.setText("+" + PriceFormatter.formatAmount(Float.parseFloat
                        (tradeQuotas.get(2).flu_price) * pendingAdapter.getSelectSize()));
            }
        }

        /**
         * Coupon path: quantity forced to 1, fee text blanked, total "0", a fixed hold-fee
         * message, and the button enabled. Balance path: total = price * quantity and fee = fee *
         * quantity, shown divided by 100. Example: price "1000", fee "80", quantity 3 give a total
         * of 3000 shown as "30" and a fee of 240 shown as 2.4; the button is disabled when the raw
         * total exceeds the stored balance.
         */
        private void updateCostSummary() {
            if (mCheckboxCoupon.isChecked()) {//优惠券
                pendingAdapter.setSelectSize(1);
                txt_construction_fee.setText("");
                txt_allneed_money.setText("0");
                txt_hold_fee.setText("\u4f18\u60e0\u5238\u4e0b\u5355\u4e0d\u652f\u6301\u6301\u4ed3\u8fc7\u591c");
                if (AppState.isIntegerPrice(productId)) {
                    txt_hint_loss_profit.setText("\u9ed8\u8ba4\u6b62\u76c8200% \u6b62\u635f75%\uff1b(\u5efa\u4ed3\u540e\u53ef\u624b\u52a8\u8bbe\u7f6e)");
                } else {
                    txt_hint_loss_profit.setText("\u9ed8\u8ba4\u6b62\u76c8100% \u6b62\u635f75%\uff1b(\u5efa\u4ed3\u540e\u53ef\u624b\u52a8\u8bbe\u7f6e)");
                }
                txtStartBuy.setEnabled(true);
                if (TextUtils.equals("0", buyType)) {
                    txtStartBuy.setText("");
                } else {
                    txtStartBuy.setText("");
                }

            } else {
                if (AppState.isIntegerPrice(productId)) {
                    txt_hint_loss_profit.setText("\u9ed8\u8ba4\u6b62\u76c8200% \u6b62\u635f75%\uff1b(\u5efa\u4ed3\u540e\u53ef\u624b\u52a8\u8bbe\u7f6e)");
                } else {
                    txt_hint_loss_profit.setText("\u9ed8\u8ba4\u6b62\u76c8100% \u6b62\u635f75%\uff1b(\u5efa\u4ed3\u540e\u53ef\u624b\u52a8\u8bbe\u7f6e)");
                }
                Float allprice = Float.parseFloat(priceText) * (pendingAdapter.getSelectSize());
                Float allFee = Float.parseFloat(feeText) * (pendingAdapter.getSelectSize());
                txt_construction_fee.setText("(\u5e73\u4ed3\u624b\u7eed\u8d39\uff1a" + allFee / 100 + "");
                txt_allneed_money.setText(allprice.intValue() / 100 + "");
                txt_hold_fee.setText("\u6301\u4ed3\u8fc7\u591c\u624b\u7eed\u8d39 " + PriceFormatter.formatAmount(ProductDetailActivity_K
                        .this, Float.parseFloat(holdFeeText) * (pendingAdapter.getSelectSize())) + "");

                if (allprice > UserSession.UserData.balance) {//余额不足
                    txtStartBuy.setEnabled(false);
                    txtStartBuy.setText("");
                } else {
                    txtStartBuy.setEnabled(true);
                    if (TextUtils.equals("0", buyType)) {
                        txtStartBuy.setText("");
                    } else {
                        txtStartBuy.setText("");
                    }
                }
            }
        }

        /**
         * Pushes the direction to the adapter, relabels the cards, reruns selectSizeLayout on the
         * current card so its highlight, coupons and costs follow the new direction, recolours
         * profits, then swaps the two segment styles.
         */
        private void selectBuyType(int buyType) {
            pendingAdapter.setBuyType(String.valueOf(buyType));
            resetTypeLabels();
            selectSizeLayout(selectedLayout);
            colorProfitTexts();
            if (buyType == 0) {
                if (mLinBuyUp != null && mTxtBuyUp != null && mTxtBuyUpNumPercentage != null) {
                    mLinBuyUp.setBackgroundResource(R.drawable.shape_solid_f74f54_leftradius_4dp);
                    mTxtBuyUp.setTextColor(getResources().getColor(R.color.white));
                    mTxtBuyUpNumPercentage.setTextColor(getResources().getColor(R.color.white));

                }
                if (mLinBuyLow != null && mTxtBuyLow != null && mTxtBuyLowNumPercentage != null) {
                    mLinBuyLow.setBackgroundResource(R.drawable.shape_solid_f1f1f1_rightradius_4dp);
                    mTxtBuyLow.setTextColor(getResources().getColor(R.color.color_333333));
                    mTxtBuyLowNumPercentage.setTextColor(getResources().getColor(R.color
                            .color_666666));
                }
            } else {
                if (mLinBuyUp != null && mTxtBuyUp != null && mTxtBuyUpNumPercentage != null) {
                    mLinBuyUp.setBackgroundResource(R.drawable.shape_solid_f1f1f1_leftradius_4dp);
                    mTxtBuyUp.setTextColor(getResources().getColor(R.color.color_333333));
                    mTxtBuyUpNumPercentage.setTextColor(getResources().getColor(R.color
                            .color_666666));
                }
                if (mLinBuyLow != null && mTxtBuyLow != null && mTxtBuyLowNumPercentage != null) {
                    mLinBuyLow.setBackgroundResource(R.drawable.shape_solid_0cb46a_rightradius_4dp);
                    mTxtBuyLow.setTextColor(getResources().getColor(R.color.white));
                    mTxtBuyLowNumPercentage.setTextColor(getResources().getColor(R.color.white));
                }
            }

        }

        /**
         * Keeps coupons whose amount equals Integer.parseInt(priceText): with price "1000" only
         * coupons of amount 1000 match. A match preselects the coupon and sets quantity 1;
         * otherwise the balance is selected and a fixed no-coupon message is shown. Changing the
         * coupon box here fires its change listener, which recomputes costs.
         */
        private void filterCoupons() {
            coupons.clear();
            if (UserSession.UserData.couponList != null &&
                    UserSession.UserData.couponList.size() > 0) {
                for (CouponEntity couponEntity : UserSession.UserData.couponList) {
                    if (couponEntity.getAmount() == Integer.parseInt(priceText)) {
                        coupons.add(couponEntity);

                    }
                }
            }
            if (coupons != null && coupons.size() > 0) {
                txt_coupon_size.setText(String.format("", Integer.valueOf(coupons.size())));
                mCheckboxCoupon.setChecked(true);
                mCheckboxAvailableBalance.setChecked(false);
                if (pendingAdapter != null)
                    pendingAdapter.setSelectSize(1);//数量默认为1
            } else {
                mCheckboxCoupon.setChecked(false);
                mCheckboxAvailableBalance.setChecked(true);
                txt_coupon_size.setText("\u65e0\u53ef\u7528\u4f18\u60e0\u5238");
            }
            updateProfitAmounts();

        }

    }

    /**
     * Builds the order JSON: the quota id goes under productId, the product id under typeId, plus
     * quantity, flag, lossLimit 75 and profitLimit 200 or 100 depending on
     * AppState.isIntegerPrice, and coupon_id only when given. The body is encrypted. Success logs
     * analytics, tracks the purchase when the reply is complete, reloads holdings and balance and
     * closes the popup; failure logs analytics, closes the popup and toasts the server message.
     */
    private void placeOrder(String tradeQuotaId, final String buyType, int quantity, String
            couponId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("productId", tradeQuotaId);
        jsonObject.put("quantity", Integer.valueOf(quantity));
        jsonObject.put("flag", buyType);
        if (AppState.isIntegerPrice(productId)) {
            jsonObject.put("profitLimit", Integer.valueOf(200));
        } else {
            jsonObject.put("profitLimit", Integer.valueOf(100));
        }
        jsonObject.put("lossLimit", Integer.valueOf(75));
        jsonObject.put("typeId", productId);
        if (!TextUtils.isEmpty(couponId)) {
            jsonObject.put("coupon_id", couponId);
        }
        RetrofitManager.getInstance().createApi().placeOrder(RequestEncrypter.encrypt(jsonObject.toString())).compose(RxSchedulers.<PurchaseBean>applySchedulers()).subscribe(new HttpCallback<PurchaseBean>() {
            @Override
            public void onSuccess(PurchaseBean bean) {

                if (!TextUtils.isEmpty(buyType)) {
                    if (("0").equals(buyType)) {
                        UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum
                                .HOME_PRODUCT_DETAIL_BUY_UP_SUCCESS);
                    }
                    if (("1").equals(buyType)) {
                        UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum
                                .HOME_PRODUCT_DETAIL_BUY_DOWN_SUCCESS);
                    }
                }
                // Tracking and the success dialog need all four fields; otherwise only a toast is
                // shown.
                if (bean != null && !TextUtils.isEmpty(bean.getOpenPrice()) && !TextUtils
                        .isEmpty(bean.getFluPrice()) && !TextUtils.isEmpty(bean.getFlag()) && !TextUtils.isEmpty(bean.getQuantity())) {
                    //growingio
                    trackPurchase(bean);
                } else {
                    LoadingDialog.ToastUtil.show("");
                }
                //买入后刷新持仓
                loadHoldOrders();
                //余额刷新
                refreshBalance();

                buyPopup.dismiss();

            }

            @Override
            public void onFailure(int code, String message) {
                // A failed order ends the guide only when the product's is_close is non-empty and
                // not "1".
                if (product != null && !TextUtils.isEmpty(product.is_close) && !("1").equals(product.is_close)) {
                    showGuide = false;
                }

                if (!TextUtils.isEmpty(buyType)) {
                    if (("0").equals(buyType)) {
                        UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum
                                .HOME_PRODUCT_DETAIL_BUY_UP_ERROR);
                    }
                    if (("1").equals(buyType)) {
                        UmengUtils.onEvent(ProductDetailActivity_K.this, UmengEnum
                                .HOME_PRODUCT_DETAIL_BUY_DOWN_ERROR);
                    }
                }
                buyPopup.dismiss();
                LoadingDialog.ToastUtil.show(message);
            }
        });

    }

    /**
     * Derives display values for analytics and the success dialog. When AppState.isIntegerPrice is
     * false, the open price is divided by 10 to one decimal, so "12345" becomes 1234.5, and the
     * total is fluPrice * quantity divided by 10 instead of 100, to two decimals. Missing fields
     * are sent as a single space.
     */
    private void trackPurchase(PurchaseBean bean) {
        String buyType = "";
        if (bean.getFlag().equals("0")) {
            buyType = "";
        } else {
            buyType = "";
        }
        String orderBuyPrice = "";
        if (!TextUtils.isEmpty(bean.getOpenPrice())) {
            if (!TextUtils.isEmpty(productId)) {
                if (AppState.isIntegerPrice(productId)) {
                    orderBuyPrice = bean.getOpenPrice();
                } else {
                    orderBuyPrice = ArithUtils.divide(String.valueOf(bean.getOpenPrice()),
                            "10", 1).toString();
                }
            }

        }
        String orderBuyAllmoney = "";
        if (AppState.isIntegerPrice(productId)) {
            // Example with AppState.isIntegerPrice true: fluPrice "150" and quantity "2" give 300
            // / 100 = 3 at scale 2.
            orderBuyAllmoney = ArithUtils.divide(Integer.parseInt(bean.getFluPrice()) * Integer
                    .parseInt(bean.getQuantity()) + "", "100", 2).toString();
        } else {

            orderBuyAllmoney = ArithUtils.divide(Integer.parseInt(bean.getFluPrice()) * Integer
                    .parseInt(bean.getQuantity()) + "", "10", 2).toString();
        }

        String pinzhongName = "";
        if (product != null && !TextUtils.isEmpty(product.name)) {
            pinzhongName = AppState.getProductDisplayName(product.name);
        }
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put(GrowingIOEnum.PINZHONG_NAME_VAR.key, pinzhongName);
            jsonObject.put(GrowingIOEnum.BUYIN_TYPE_VAR.key, buyType);
            if (!TextUtils.isEmpty(bean.getAmount())) {
                jsonObject.put(GrowingIOEnum.BUYIN_PRICE_TYPE_VAR.key, String
                        .format("", (Integer.valueOf(bean.getAmount()) / Integer.valueOf(bean.getQuantity())) / 100));
            } else {
                jsonObject.put(GrowingIOEnum.BUYIN_PRICE_TYPE_VAR.key, " ");
            }
            if (!TextUtils.isEmpty(bean.getQuantity())) {
                jsonObject.put(GrowingIOEnum.BUYIN_NUM_TYPE_VAR.key, bean.getQuantity());
            } else {
                jsonObject.put(GrowingIOEnum.BUYIN_NUM_TYPE_VAR.key, " ");
            }
            if (!TextUtils.isEmpty(bean.getAmount())) {
                jsonObject.put(GrowingIOEnum.BUYIN_PRICE_VAR.key, Integer.valueOf(bean.getAmount()) / 100);
            } else {
                jsonObject.put(GrowingIOEnum.BUYIN_PRICE_VAR.key, " ");
            }
            GrowingIOTracker.track(GrowingIOEnum.BUYIN, jsonObject);
        } catch (JSONException e) {

        }

        // 买入成功提示弹框
        if (!isFinishing()) {
            // Shown only while the activity is not finishing; it receives the current
            // onceFullBean, and the refresh that follows only affects later dialogs.
            DialogUtils.showOrderSuccessDialog(this, false, onceFullBean, 1, pinzhongName,
                    String.format("", buyType, bean
                            .getQuantity()), orderBuyPrice, orderBuyAllmoney, String.valueOf
                            (bean.getFlag()), bean.getIntegral());
            fetchOnceFull();
        }
        // Any completed tracked purchase ends the guide.
        showGuide = false;
    }


    //展示持仓弹框
    private void showHavedWarehousePopup() {
        // Builds the popup only when none is showing. Its dismiss listener drops the adapter and
        // view references, which makes computeFloatingProfit skip its popup updates from then on.
        if (havedWarehousePopup == null || !havedWarehousePopup.isShowing()) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout
                    .popup_havedwarehouse, null);
            bindHavedWarehousePopup(layoutView);
            havedWarehousePopup = new PopupDialog.PopupBuilder(this).setView(layoutView)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT).setFocusable(true).setBackgroundDim(true).setOutsideTouchable
                            (true).build();
            havedWarehousePopup.showAtBottom(this);
            havedWarehousePopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (havedWarehousePopup != null) {
                        havedWarehousePopup.dismiss();
                    }
                    if (havedWarehouseAdapter != null) {
                        havedWarehouseAdapter = null;
                    }
                    if (popupPriceTv != null) {
                        popupPriceTv = null;
                    }
                    if (allFloatingMoneyTv != null) {
                        allFloatingMoneyTv = null;
                    }
                    if (haveAllCheckBox != null) {
                        haveAllCheckBox = null;
                    }
                    if (popupCloseTv != null) {
                        popupCloseTv = null;
                    }
                }
            });

        }


    }

    /**
     * Fills the popup: product name, select-all box, a list adapter over holdOrders itself, row
     * taps that toggle selection, an immediate profit computation so values appear before the next
     * poll, a debounced close-orders button and an image close button with a 300 ms debounce.
     */
    private void bindHavedWarehousePopup(View layoutView) {
        TextView productNameTV = layoutView.findViewById(R.id.txt_product_name);
        if (product != null && !TextUtils.isEmpty(product.name)) {
            productNameTV.setText("" + product.name);
        }

        popupCloseTv = layoutView.findViewById(R.id.txt_close);
        haveAllCheckBox = layoutView.findViewById(R.id.checkbox_haved_all);
        haveAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (havedWarehouseAdapter != null && havedWarehouseAdapter.getData() != null
                        && havedWarehouseAdapter.getData().size() > 0) {
                    // Uses the selected state rather than checked; selectAllHaved and
                    // toggleOrderSelection keep that state in step with the selection.
                    if (haveAllCheckBox.isSelected()) {
                        selectAllHaved(false);//全部不选
                    } else {
                        selectAllHaved(true); //全部选中
                    }
                }
            }
        });
        popupPriceTv = layoutView.findViewById(R.id.txt_product_price);
        RecyclerView recyclerView = layoutView.findViewById(R.id
                .popwindow_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        havedWarehouseAdapter = new HavedwarehouseWindowRecAdapter(R.layout
                .list_havedwarehouse_window);
        recyclerView.setAdapter(havedWarehouseAdapter);
        havedWarehouseAdapter.setNewData(holdOrders);
        havedWarehouseAdapter.setOnItemClickListener(new BaseQuickAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter and holdOrders are the same list, so the row position indexes
                // holdOrders directly.
                toggleOrderSelection(holdOrders.get(position).getOrderNo());

            }
        });
        if (currentPriceRow != null && currentPriceRow.size() >= 7 && currentPriceRow
                .get(0) != null && currentPriceRow.get(2) != null) {
            // The popup is built only after this method returns, so it is not showing yet and
            // onNext skips the popup block; the bean values and the position bar still update.
            computeFloatingProfit(Float.valueOf(Float.parseFloat(currentPriceRow.get(2))));
        }
        popupCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!ClickUtils.isFastClick()) {
                    closeSelectedOrders();
                }
            }
        });

        layoutView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!ClickUtils.isFastClick(300)) {
                    if (havedWarehousePopup != null) {
                        havedWarehousePopup.dismiss();
                    }
                }

            }
        });
        allFloatingMoneyTv = layoutView.findViewById(R.id.txt_all_floating_money);
        AppUtils.applyFont(allFloatingMoneyTv, this);
    }

    //平仓选中订单
    private void closeSelectedOrders() {
        // Collects ids of beans flagged as checked, sends them with force true and a typeids set
        // holding only this product, encrypted. With nothing checked it toasts a fixed message
        // instead of calling the server.
        if (havedWarehouseAdapter != null && havedWarehouseAdapter.getData() != null
                && havedWarehouseAdapter.getData().size() > 0) {
            List<Integer> orderids = new ArrayList<>();
            HashSet<Integer> productIds = new HashSet<>();
            productIds.add(Integer.parseInt(productId));
            for (OrdersBean bean : havedWarehouseAdapter.getData()) {
                if (bean.ismHavedChecked()) {
                    orderids.add(Integer.valueOf(bean.getOrderId()));
                }
            }
            if (orderids != null && orderids.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                // List.toString formats ids as "[12, 34]", so the server receives the list as a
                // string.
                jsonObject.put("orderids", orderids.toString());
                jsonObject.put("force", Boolean.valueOf(true));
                jsonObject.put("typeids", productIds.toString());

                RetrofitManager.getInstance().createApi().batchRemoveOrders(RequestEncrypter.encrypt(jsonObject
                        .toString())).compose(RxSchedulers.<List<DealCloseWareHouseEntity>>applySchedulers()).subscribe(new HttpCallback<List<DealCloseWareHouseEntity>>() {
                    @Override
                    public void onSuccess(List<DealCloseWareHouseEntity> dealCloseWareHouseEntities) {
                        onCloseResult(dealCloseWareHouseEntities);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        LoadingDialog.ToastUtil.show(message);
                    }
                });

            } else {
                LoadingDialog.ToastUtil.show("\u672a\u9009\u62e9\u8981\u5e73\u4ed3\u7684\u8ba2\u5355");
            }
        }
    }

    //关闭某笔订单成功之后的回调
    private void onCloseResult(List<DealCloseWareHouseEntity> result) {
        // Closes the positions popup and offers to go to the main screen; confirming opens
        // MainActivity, finishes this one and posts event 64. Selection is cleared and holdings
        // are reloaded either way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (havedWarehousePopup != null && havedWarehousePopup.isShowing()) {
                    havedWarehousePopup.dismiss();
                }
                DialogUtils.showToMarketDialog(ProductDetailActivity_K.this, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        openActivity(MainActivity.class);
                        finish();
                        EventSender.send(64);
                    }
                });
            }
        });
        selectedOrderNos.clear();
        loadHoldOrders();
    }

    //选择所有的持仓
    private void selectAllHaved(boolean isSelect) {
        // Rebuilds the selection from scratch: every bean gets the same flag, and order numbers
        // are listed only when selecting. The close button is enabled exactly when the count is
        // above zero.
        selectedOrderNos.clear();
        haveAllCheckBox.setSelected(isSelect);
        for (OrdersBean bean : holdOrders) {
            bean.setmHavedChecked(isSelect);
            if (isSelect) {
                selectedOrderNos.add(bean.getOrderNo());
            }
        }
        havedWarehouseAdapter.notifyDataSetChanged();
        if (selectedOrderNos != null && selectedOrderNos.size() > 0) {
            popupCloseTv.setEnabled(true);
            popupCloseTv.setText(String.format("", "" + selectedOrderNos.size()));
        } else {
            popupCloseTv.setEnabled(false);
            popupCloseTv.setText("");
        }
    }

    //是否勾选某条订单
    private void toggleOrderSelection(String orderNo) {
        // Toggles one order number, then resyncs every bean's flag from the list. Example: three
        // holdings with two ticked; ticking the third makes the count 3, equal to holdOrders'
        // size, so select-all turns on. Beans sharing an order number are ticked together.
        if (selectedOrderNos.contains(orderNo)) {
            selectedOrderNos.remove(orderNo);
        } else {
            selectedOrderNos.add(orderNo);
        }
        for (OrdersBean bean : holdOrders) {
            if (selectedOrderNos.contains(bean.getOrderNo())) {
                bean.setmHavedChecked(true);
            } else {
                bean.setmHavedChecked(false);
            }
        }
        if (selectedOrderNos.size() == holdOrders.size()) {
            haveAllCheckBox.setSelected(true);
        } else {
            haveAllCheckBox.setSelected(false);
        }
        havedWarehouseAdapter.notifyDataSetChanged();
        if (selectedOrderNos != null && selectedOrderNos.size() > 0) {
            popupCloseTv.setEnabled(true);
            popupCloseTv.setText(String.format("", "" + selectedOrderNos.size()));
        } else {
            popupCloseTv.setEnabled(false);
            popupCloseTv.setText("");
        }
    }

    /**
     * Asks the server for a risk warning on this product each time a buy popup opens; when isCheck
     * is "1" and the content is non-empty a one-button dialog shows the content. Failures are
     * ignored.
     */
    public void loadDangerTip(String s) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("typeId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance().createApi().getRiskWarning(RequestEncrypter.encrypt(jsonObject.toString())).compose(RxSchedulers.applySchedulers()).subscribe(new HttpCallback<DangerEntity>() {
            @Override
            public void onSuccess(DangerEntity entity) {
                if (entity != null && !TextUtils.isEmpty(entity.isCheck) && entity.isCheck
                        .equals("1") && !TextUtils.isEmpty(entity.checkContent)) {
                    showCommonDialog("", entity.checkContent);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    //只有确定按钮的对话框
    public void showCommonDialog(String title, String strContent) {
        // Shows the dialog, then reports it to the GrowingIO agent; the checks run in a fixed
        // order and only the first matching type is reported.
        final CommonDialog mDialog = new CommonDialog(this);
        mDialog.setTitleText(title);
        mDialog.setContentText(strContent);
        mDialog.setYesButton("", new CommonDialog.OnYesListener() {
            @Override
            public void onYesClick() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
        // Stops later checks once one report has been made.
        int handled = 0;
        if (VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/CommonDialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) mDialog);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/CommonDialog", "show", "",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) mDialog);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/CommonDialog", "show", "",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) mDialog);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/CommonDialog", "show", "",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) mDialog);
        }
    }

    /**
     * The 123 request code ties this method to the annotation, so EasyPermissions calls it again
     * after the permission is granted; it asks for read access to external storage only when
     * missing.
     */
    @AfterPermissionGranted(123)
    public void storageTask() {
        Logger.error("methodRequiresTwoPermission");
        if (!hasStoragePermission()) {//权限未通过
            EasyPermissions.requestPermissions(this, getString(R.string
                    .rationale_storage), 123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    private boolean hasStoragePermission() {

        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Forwards the result to EasyPermissions so the annotated method and the callbacks below are
     * reached.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the dialog leading to app settings; a plain denial does
        // nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog dialog = new AppSettingsDialog.Builder(this).setTitle("").setRationale("").build();
            dialog.show();
            int handled = 0;
            if (VdsAgent.isRightClass("pub/devrel/easypermissions/AppSettingsDialog", "show", "",
                    "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) (Object) dialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("pub/devrel/easypermissions/AppSettingsDialog", "show", "",
                    "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("pub/devrel/easypermissions/AppSettingsDialog", "show", "",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("pub/devrel/easypermissions/AppSettingsDialog", "show", "",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
    }

    //打开换产品列表弹框
    private void showChangeProductPopup(String productId) {
        // Builds a new popup each time and drops it down below the product chip.
        View layoutView = LayoutInflater.from(this).inflate(R.layout.popup_change_product, null);
        bindChangeProductList(layoutView);
        changeProductPopup = new PopupDialog.PopupBuilder(this).setView(layoutView).setSize(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setFocusable(true).setBackgroundDim
                (true).setOutsideTouchable(true).build();
        changeProductPopup.showAsDropDown(this, mLinChangeProduct);
    }

    /**
     * A tap on the popup's outer layout closes it. The list is rebuilt from AppState.productList:
     * the current product is coloured color_FF5B00 with a check icon, and the last row hides its
     * divider. An exception while building a row skips only that row.
     */
    private void bindChangeProductList(View layoutView) {
        layoutView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (changeProductPopup != null && changeProductPopup.isShowing()) {
                    changeProductPopup.dismiss();
                }
            }
        });
        LinearLayout lin_product_list = layoutView.findViewById(R.id.lin_product_list);
        lin_product_list.removeAllViews();
        for (int i = 0; i < AppState.productList.products.size(); i++) {
            try {
                final ETProductEntity entity = AppState.productList.products.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.chilview_product_change,
                        null);
                TextView productNameTV = view.findViewById(R.id.txt_product_name);
                ImageView imageSelect = view.findViewById(R.id.image_select);
                if (entity != null && !TextUtils.isEmpty(entity.id) && TextUtils.equals(productId, entity.id)) {
                    productNameTV.setTextColor(getResources().getColor(R.color.color_FF5B00));
                    imageSelect.setVisibility(View.VISIBLE);
                } else {
                    productNameTV.setTextColor(getResources().getColor(R.color.color_333333));
                    imageSelect.setVisibility(View.GONE);
                }
                if (entity != null && !TextUtils.isEmpty(entity.name)) {
                    productNameTV.setText(entity.name);
                }
                if (i == AppState.productList.products.size() - 1) {
                    view.findViewById(R.id.view_line).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        productId = entity.id;
                        // Clearing the previous row makes the next quote fetch store its row and
                        // post event 86 as a fresh start.
                        lastQuoteRow = null;
                        reloadProduct();
                        if (changeProductPopup != null && changeProductPopup.isShowing()) {
                            changeProductPopup.dismiss();
                        }
                    }
                });
                lin_product_list.addView(view);
            } catch (Exception e) {

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        productNameTv.setText(product.name);
        refreshBalance();
        loadHoldOrders();
        fetchOnceFull();
        onResumeHook();
        // post runs the first poll at once, so just after onCreate two quote requests go out close
        // together.
        handler.post(refreshTask);

    }

    @Override
    protected void onPause() {
        // Stops polling and closes the positions popup, whose dismiss listener releases its views,
        // and clears the selection. Exceptions are swallowed.
        super.onPause();

        MobclickAgent.onPause(this);

        try {
            handler.removeCallbacks(refreshTask);
            if (havedWarehousePopup != null && havedWarehousePopup.isShowing()) {
                havedWarehousePopup.dismiss();
            }
            selectedOrderNos.clear();
        } catch (Exception e) {

        }
    }

    //获取一次性充值金额
    private void fetchOnceFull() {
        // Runs only when logged in; a null reply keeps the previous bean.
        if (AppUtils.isLogin()) {
            RetrofitManager.getInstance().createApi().getOneFull().compose(RxSchedulers.<OnceFullBean>applySchedulers()).subscribe
                    (new HttpCallback<OnceFullBean>() {
                        @Override
                        public void onSuccess(OnceFullBean bean) {
                            if (bean != null) {
                                onceFullBean = bean;
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                        }
                    });
        }
    }

    /**
     * Registers a one-shot listener on the window's decor view that removes itself at the first
     * completed layout; the mode switch has only a default branch that returns.
     */
    public void onLayoutReady(View decorView, final int mode) {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // gets called after layout has been done but before display
                // we can safely query the dims now
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // removeOnGlobalLayoutListener exists from API 16; older releases only offer
                    // the deprecated removeGlobalOnLayoutListener.
                    getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                switch (mode) {
                    default:
                        return;
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide runs the back key is consumed and nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showGuide) {

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessage(int what, Bundle data) {
        super.onMessage(what, data);
        // Event 70 closes this screen; other ids are handled only by the base class.
        switch (what) {
            case 70:
                finish();
                break;
        }
    }
}
