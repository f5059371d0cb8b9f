/*
 * Shows the user's open positions in a pull-to-refresh list and keeps the account totals above it
 * up to date. On resume it loads the order list, prices each order from the quotes in
 * AppState.marketData, sorts and groups the orders, and hands them to the adapter;
 * updateTotalMoney then sums the adapter's rows into floating profit and total value. Adapter
 * callbacks lead to three flows: changing the hold-overnight flag, a slider popup for stop-loss
 * and take-profit percentages, and a confirm dialog that closes a position. The close dialog's
 * state lives in fields shared with showOrders, so an open dialog is refreshed whenever quotes are
 * re-applied. Codes received in onMessage trigger reloads and a one-time guide popup, and results
 * are sent out through EventSender.
 */
package com.ralbetor.taojin.ui.transaction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TransactionHavedWarehouseAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.callback.ViewClickListener;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.AdvertisementBean;
import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.entity.DealCloseWareHouseNewEntity;
import com.ralbetor.taojin.entity.FundDetailBean;
import com.ralbetor.taojin.entity.OnceFullBean;
import com.ralbetor.taojin.entity.OrderDetailBean;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.activity.OnceDismissalActivity;
import com.ralbetor.taojin.ui.activity.RechargeActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.util.Logger;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.PopupDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 持仓列表
 */
public class TransactionHavedWarehouseFragmentNew extends CommonFragment implements ViewClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * The list is set to Mode.DISABLED in initViews, so it never starts a pull refresh; reloads
     * come from onResume, onMessage and the server callbacks.
     */
    @BindView(R.id.listview)
    PullToRefreshListView mPullToRefreshListView;

    @BindView(R.id.txt_allfloatingmoney)
    TextView txtAllFloatingMoney;

    @BindView(R.id.txt_all_money)
    TextView txtAllMoney;

    @BindView(R.id.txt_once_dismissal)
    TextView txtOnceDismissal;

    @BindView(R.id.txt_Available_money)
    TextView txt_Available_money;

    /**
     * Created once in initViews; the list's data lives here and is what updateTotalMoney and the
     * guide popup read.
     */
    private TransactionHavedWarehouseAdapter adapter;

    /**
     * Cached so that onCreateView inflates and binds the layout only the first time; later calls
     * reuse the same views and adapter.
     */
    private View rootView;

    private PopupDialog limitPopup;

    /**
     * Set only when the server returns a non-null result; a failed request keeps the previous
     * value.
     */
    private OnceFullBean onceFullData;
    PopupDialog closeResultPopup;
    PopupDialog guidePopup;
    private View guideAnchorView;
    /**
     * Within this class these two maps are only ever cleared, in the failure path of loadOrders.
     */
    private Map<Integer,Float> priceCache=new HashMap<>();
    private Map<Integer,Float> quoteChangeCache=new HashMap<>();
    View headerView;
    /**
     * When true, showAdvertisement does nothing; loadFundDetail sets it to true when fund details
     * exist, so the banner appears only for accounts with none or when that request fails.
     */
    private boolean hasAdvertisement;
    private Dialog closeDialog;
    /**
     * The order shown in the close dialog; null whenever no close dialog is open, because
     * clearCloseDialogState resets it.
     */
    OrdersBean selectedOrder;
    /**
     * Shows the session balance in the regular text color; refreshAvailableMoneyDark draws the
     * same value in black.
     */
    private void refreshAvailableMoney() {
        //更新交易+保证金余额
        PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122, Float.valueOf(Float.parseFloat("" + UserSession.UserData.balance)));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here; the fragment
        // machinery attaches the returned view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transaction_havedwarehouse_new, null);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        // Runs on every view creation, even when the cached root view is reused.
        loadOnceFull();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.txt_Recharge,R.id.txt_once_dismissal})
    public void onClick(View v) {
        // The one-click close button is hidden by loadOrders when there are no orders, so that
        // case is only reachable while positions exist.
        switch (v.getId()) {
            case R.id.txt_once_dismissal:
                //一键平仓
                openActivity(OnceDismissalActivity.class);
                break;
            case R.id.txt_Recharge:
                UmengUtils.onEvent(getContext(),UmengEnum.DEAL_HOLD_POSITION_RECHARGE);
                Bundle bundle = new Bundle();
                // RechargeActivity gets an extra marking that it was opened from the positions
                // page.
                bundle.putString("to_recharge", "from_hold_position");
                openActivity(RechargeActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TransactionHavedWarehouseFragment"); //统计页面 Fragment的resume中
        // loadOrders answers asynchronously, so the updateTotalMoney call right after it still
        // works on the adapter's previous rows; the new totals appear when showOrders or the empty
        // branch calls it again.
        refreshAvailableMoney();
        loadOrders();
        updateTotalMoney();
        loadFundDetail(1, null);
        PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122, Float.valueOf(Float.parseFloat("" + UserSession.UserData.balance)));
    }

    /**
     * Requests the first page of fund records (page 0, type 0, 30 per page) and uses only whether
     * any exist to decide if the advertisement header may appear.
     */
    private void loadFundDetail(final int type, final DealCloseWareHouseEntity entity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 0);
            jsonObject.put("type", 0);
            jsonObject.put("page_size", 30);
            addDisposable(RetrofitManager.getInstance().createApi().getOrderFund(RequestEncrypter.encrypt(jsonObject.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<List<FundDetailBean>>() {
                        @Override
                        public void onSuccess(List<FundDetailBean> fundDetailBeans) {
                            // Any fund record removes an existing banner header and blocks a new
                            // one; an empty list or a failed call allows it, and in every case the
                            // advertisement request follows.
                            if (fundDetailBeans != null && fundDetailBeans.size() > 0) {
                                if (mPullToRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                    if (headerView != null) {
                                        mPullToRefreshListView.getRefreshableView().removeHeaderView(headerView);
                                    }
                                }
                                hasAdvertisement = true;
                            } else {
                                hasAdvertisement = false;
                            }
                            loadAdvertisement();
                        }
                        @Override
                        public void onFailure(int code, String msg) {
                            hasAdvertisement = false;
                            loadAdvertisement();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
/**
 * Requests the advertisement for a fixed seat id and passes it on only when images, url and status
 * are all non-empty and status equals "0"; failures are ignored.
 */
private  void  loadAdvertisement(){
        JSONObject jsonObject=new JSONObject();
    try {
        jsonObject.put("seatId","14");
        String params = RequestEncrypter.encrypt(jsonObject.toString());
        addDisposable(RetrofitManager.getInstance().createApi().getAdvertisement(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<AdvertisementBean>() {
                    @Override
                    public void onSuccess(AdvertisementBean advertisementBean) {
                        if (advertisementBean != null && !TextUtils.isEmpty(advertisementBean.images) && !TextUtils.isEmpty(advertisementBean.url) && !TextUtils.isEmpty(advertisementBean.status)) {
                            if ("0".equals(advertisementBean.status)) {
                                showAdvertisement(advertisementBean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                })
        );
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TransactionHavedWarehouseFragment");
    }

    /**
     * Does nothing for a logged-out user, so the list keeps whatever it last showed.
     */
    private void loadOrders() {
        if (!AppUtils.isLogin())
            return;
        addDisposable(RetrofitManager
                .getInstance()
                .createApi()
                .getOrderList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<List<OrdersBean>>() {

                    @Override
                    public void onSuccess(List<OrdersBean> list) {
                        // A non-empty list goes to showOrders, which sends event 49 with the
                        // orders attached; the empty branch sends 49 with no bundle, so listeners
                        // see both outcomes.
                        if (list != null && list.size() > 0) {
                            showOrders(list);
                        } else {
                            EventSender.send(49);
                            txtOnceDismissal.setVisibility(View.GONE);
                            // Clearing the adapter first makes updateTotalMoney take its empty
                            // branch, which shows the balance as total value and 0.00 as floating
                            // profit.
                            adapter.clear();
                            updateTotalMoney();
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the list and caches are cleared but the totals are not
                        // recalculated, so the header keeps its last values.
                        EventSender.send(49);
                        adapter.clear();
                        quoteChangeCache.clear();
                        priceCache.clear();
                    }
                })
        );
    }
    /**
     * Mutates each order in place with price-derived display values, then sorts, marks group
     * headers, publishes the list and hands it to the adapter.
     */
    private void showOrders(List<OrdersBean> result) {
        txtOnceDismissal.setVisibility(View.VISIBLE);


        for (final OrdersBean model : result) {
            // An order with no matching quote row keeps whatever display values it already had;
            // the loop over quotes stops at the first row whose first field equals the order's
            // type id.
            if (AppState.marketData!=null&&AppState.marketData.getPrices()!=null&&AppState.marketData.getPrices().size() > 0) {
                for (List<String> list : AppState.marketData.getPrices()) {
                    // Rows with fewer than 7 fields are skipped; the current price is field 2 and
                    // the reference price is field 4, or field 3 when field 4 is empty.
                    if (list != null && list.size() >= 7) {
                        if (list.get(0) != null && list.get(0).equals(model.getTypeId() + "")) {
                            Float currentPrice = 0.0f;
                            int saleDirection = 0;
                            if (!TextUtils.isEmpty(list.get(2))) {
                                currentPrice = Float.parseFloat(list.get(2));
                            }

                            Float yesterdayPrice = 0.0f;
                            if (!TextUtils.isEmpty(list.get(4))) {
                                yesterdayPrice = Float.parseFloat(list.get(4));
                            } else if (!TextUtils.isEmpty(list.get(3))){
                                yesterdayPrice = Float.parseFloat(list.get(3));
                            }
                            // The direction only picks the text color: higher than the reference
                            // price uses the rising color, lower the falling color, equal the
                            // neutral gray.
                            if (currentPrice > yesterdayPrice) {
                                saleDirection = 1;
                            } else if (currentPrice < yesterdayPrice) {
                                saleDirection = -1;
                            }
                            if (saleDirection > 0) {
                                model.setLaststPriceTextColor(R.color.color_f74f54); // 上涨
                            } else if (saleDirection < 0) {
                                model.setLaststPriceTextColor(R.color.color_0cb46a); // 下跌
                            } else {
                                model.setLaststPriceTextColor(R.color.color_666666); // 相等
                            }
                            model.setmCurrentPrice(currentPrice);
                            Float fluProfit;
                            // Example: open 100, current 102, point value 1, quantity 3 gives
                            // (102-100)*1*3 = 6 before PriceFormatter.convertMoney.
                            fluProfit = (currentPrice - Float.parseFloat(model.getOpenPrice())) * model.getFluPrice() * model.getQuantity();
                            fluProfit = PriceFormatter.convertMoney(getContext(), fluProfit);

                            Float strQuoteChange;
                           // Only the magnitude of fluProfit is used; the sign comes from the
                           // direction. With flag 0 the order gains when the price is at or above
                           // the open price, with any other flag it gains at or below it, so the
                           // example above is +6 for flag 0 and -6 otherwise.
                           if (model.getFlag() == 0) {
                                if (currentPrice >= Float.parseFloat(model.getOpenPrice())) {
                                    strQuoteChange = (Math.abs(fluProfit));
                                } else {
                                    strQuoteChange = (-Math.abs(fluProfit));
                                }
                            } else {
                                if (currentPrice <= Float.parseFloat(model.getOpenPrice())) {
                                    strQuoteChange = (Math.abs(fluProfit));
                                } else {
                                    strQuoteChange = (-Math.abs(fluProfit));
                                }
                            }
                            Logger.error("strQuoteChange==" + strQuoteChange);
                            model.setStrQuoteChange(strQuoteChange);
                            Float strAllValue = 0.0f;
                            // Without a coupon the value is margin plus floating result, e.g.
                            // margin 50 and -6 gives 44; with a coupon only a gain counts and a
                            // loss floors the value at 0.
                            if (TextUtils.isEmpty(model.getCouponId())) { // 没有代金券
                                float amount = PriceFormatter.convertMoney(getContext(), Float.parseFloat(model.getAmount()));
                                strAllValue = amount + strQuoteChange;
                            } else { //代金券盈利有效
                                if (strQuoteChange >= 0) {
                                    strAllValue = strQuoteChange;
                                } else {
                                    strAllValue = 0.0f;
                                }
                            }
                            model.setStrAllValue(strAllValue);
                            // Both prices are truncated to int before subtracting, so 102.9
                            // against 101.2 gives 1.
                            model.setGrowthSize(currentPrice.intValue() - yesterdayPrice.intValue());
                            model.setQuotechange(PriceFormatter.calcQuoteChange(currentPrice, yesterdayPrice));

                            // If the close dialog is open for this order, the freshly priced
                            // object replaces selectedOrder and the dialog redraws, so its price
                            // and floating figure follow the quotes.
                            if (closeDialog != null && closeDialog.isShowing() && selectedOrder != null) {
                                if (model.getOrderId() == selectedOrder.getOrderId()) {
                                    selectedOrder = model;
                                    refreshCloseDialog();
                                }
                            }

                            break;
                        }
                    }
                }

            }
        }
        // The collator compares the type ids as text, with second and first swapped, so the list
        // comes out in descending text order and equal ids end up next to each other.
        Collections.sort(result, new Comparator<OrdersBean>() {
            @Override
            public int compare(OrdersBean comparedHoldingVMFirst, OrdersBean comparedHoldingVMSecond) {
                return Collator.getInstance(Locale.CHINA).compare(comparedHoldingVMSecond.getTypeId() + "", comparedHoldingVMFirst.getTypeId() + "");
            }
        });
        // Because equal ids are adjacent, only the first order of each run gets a header; ids 3,
        // 3, 1 give true, false, true.
        for (int i = 0; i < result.size(); i++) {
            if (i == 0) {
                result.get(0).isShowHeader = true;
            } else {
                if (result.get(i).getTypeId() == result.get(i - 1).getTypeId()) {
                    result.get(i).isShowHeader = false;
                } else {
                    result.get(i).isShowHeader = true;
                }
            }
        }
        if (result != null) {
            Bundle bundle = new Bundle();
            // Listeners of event 49 receive the sorted, priced list under the key "entity".
            bundle.putSerializable("entity", (Serializable) result);
            EventSender.send(49, bundle);
        } else {
            EventSender.send(49);
        }
        adapter.setData(result);
        // Must come after setData, since the totals are computed from the adapter's rows.
        updateTotalMoney();
    }


    /**
     * Runs only once per cached root view; the adapter's callbacks route sell, overnight, limit
     * and header taps into this fragment.
     */
    private void initViews() {
        AppUtils.applyFont(txt_Available_money, getContext());
        AppUtils.applyFont(txtAllFloatingMoney, getContext());
        AppUtils.applyFont(txtAllMoney, getContext());
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new TransactionHavedWarehouseAdapter(getActivity(), new TransactionHavedWarehouseAdapter.OrderActionListener() {
            @Override
            public void onSellClick(OrdersBean model) {
                //平仓
                UmengUtils.onEvent(getActivity(),UmengEnum.DEAL_HOLD_POSITION_CLOSE);
                showCloseDialog(model);
            }

            @Override
            public void onNightClick(OrdersBean model) {
                changeHoldNight(model);
            }

            @Override
            public void onLimitClick(OrdersBean model) {
                showLimitPopup(model);
            }

            // Opens the product's chart screen, passing the type id as a string under
            // "product_id".
            @Override
            public void onHeaderClick(OrdersBean model) {
                Bundle bundle = new Bundle();
                bundle.putString("product_id", "" + model.getTypeId());
                openActivity(ProductDetailActivity_K.class, bundle);
            }
        });
        // The adapter reports a view through onViewClick, which becomes the anchor for the guide
        // popup.
        adapter.setGuideListener(this);
        mPullToRefreshListView.setAdapter(adapter);

    }
    private  void  showAdvertisement( AdvertisementBean bean){
        if (!hasAdvertisement) {
            // This adds the header at most once. If the list already has a header view, nothing is
            // added (the pull-to-refresh list always holds its own loading header).
            if (mPullToRefreshListView.getRefreshableView().getHeaderViewsCount() == 1) {
                // The banner keeps a fixed 350:94 aspect at screen width minus 10; on a 1080-wide
                // screen that is 1070 by 1070*94/350 = 287 after integer division.
                headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_havewarehouse_list, null);
                ImageView imageView = headerView.findViewById(R.id.image_recharge);
                int screenWidth = ClickUtils.getScreenWidth(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - 10, (screenWidth - 10) * 94 / 350));
                ImageLoader.load(getContext(), bean.images, imageView, R.drawable.ic_havedwarehouse_recharge);
                mPullToRefreshListView.getRefreshableView().addHeaderView(headerView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are ignored so the link is not opened twice.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        AppUtils.openLink(getActivity(), bean.url);
                    }
                });
            }
        }
    }

    /**
     * Sends the opposite of the current overnight state: a holdNight of 1 asks for false, any
     * other value asks for true.
     */
    private void changeHoldNight(final OrdersBean model) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", model.getOrderId());
            jsonObject.put("holdNight", model.getHoldNight() == 1 ? false : true);

            addDisposable(RetrofitManager.getInstance().createApi().holdOvernight(RequestEncrypter.encrypt(jsonObject.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The message is picked before the local flag is toggled on the next
                            // line, so it describes the change just made; the reload afterward
                            // replaces the local toggle with server data.
                            ToastUtil.show(model.getHoldNight() == 1 ? "关闭过夜，当日收盘平仓" : "开启过夜");
                            model.setHoldNight(model.getHoldNight() == 1 ? 0 : 1);
                            adapter.notifyDataSetChanged();
                            loadOrders();
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    })
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 4 reloads orders and redraws the balance in black, 2 and 19 just reload (19 only once
     * the adapter exists), and 83 tries to show the guide popup.
     */
    @Override
    public void onMessage(int requestCode, Bundle bundle) {
        super.onMessage(requestCode, bundle);
        switch (requestCode) {
            case 4:
                loadOrders();
                refreshAvailableMoneyDark();
                break;

            case 2:
                loadOrders();
                break;
            case 19:
                if (adapter != null) {
                    loadOrders();
                }
                break;
            case 83:
                if (guideAnchorView != null) {
                    // Posting with zero delay puts the guide check on the view's message queue, so
                    // it runs after the current message is handled rather than inside it.
                    guideAnchorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGuideIfNeeded();
                        }
                    }, 0);
                }
                break;
        }
    }



    /**
     * Totals are summed only from rows whose floating and value fields are both set, so an order
     * that never matched a quote adds nothing.
     */
    private void updateTotalMoney() {
        //持仓更新总价值、浮动盈亏、可用余额
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            Float strAllFloatingMoney = 0f;
            Float strAllValue = 0f;
            for (OrdersBean model : adapter.getData()) {
                if (null != model && null != model.getStrQuoteChange() && null != model.getStrAllValue()) {
                    strAllFloatingMoney += model.getStrQuoteChange();
                    strAllValue += model.getStrAllValue();
                }
            }
            // Total value is the rows' values plus the converted cash balance; e.g. rows of 56 and
            // 48 with a balance converting to 100 give 204.
            strAllValue = strAllValue + PriceFormatter.convertMoney(getContext(), Float.valueOf(Float.parseFloat("" + UserSession.UserData.balance)));

            // Positive floating profit uses the red color, negative the green one, and exactly
            // zero the neutral color.
            if (strAllFloatingMoney > 0) {
                PriceFormatter.setFloatingText(getActivity(), txtAllFloatingMoney, R.color.color_ff5050, strAllFloatingMoney);
            } else if (strAllFloatingMoney < 0) {
                PriceFormatter.setFloatingText(getActivity(), txtAllFloatingMoney, R.color.color_00B928, strAllFloatingMoney);
            } else {
                PriceFormatter.setFloatingText(getActivity(), txtAllFloatingMoney, R.color.color_212122, strAllFloatingMoney);
            }
            PriceFormatter.setFloatingText(getActivity(), txtAllMoney, R.color.color_212122, strAllValue);
            if (null != txt_Available_money) {
                PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122, Float.valueOf(Float.parseFloat("" + UserSession.UserData.balance)));
            }
            Bundle bundle=new Bundle();
            // Listeners of event 5 receive the floating total rounded by
            // PriceFormatter.roundMoney; the empty branch sends 0 with the same key.
            bundle.putFloat("AllFloatingMoney", PriceFormatter.roundMoney(getContext(),strAllFloatingMoney));
            EventSender.send(5,bundle);
        } else {
            //  持仓没有数据情况下，更新可用余额、保证金
            if (null != txt_Available_money) {
                PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122, Float.valueOf(Float.parseFloat("" + UserSession.UserData.balance)));
            }
            if (null != txtAllMoney) {

                PriceFormatter.setMoneyText(getActivity(), txtAllMoney, R.color.color_212122, Float.valueOf(Float.parseFloat("" + UserSession.UserData.balance)));

            }
            Bundle bundle=new Bundle();
            bundle.putFloat("AllFloatingMoney",0);

            EventSender.send(5,bundle);
            //更新浮动盈亏
            if (null != txtAllFloatingMoney) {
                // Only the text color needs a context; the "0.00" text is set even when neither
                // activity nor context is available.
                if (getActivity() != null || getContext() != null)
                    txtAllFloatingMoney.setTextColor((getActivity() != null ? getActivity() : getContext()).getResources().getColor(R.color.color_212122));
                txtAllFloatingMoney.setText("0.00");
            }
        }
    }


    /**
     * Public so that other code holding this fragment can trigger the darker balance style; inside
     * the class it runs for message code 4.
     */
    public void refreshAvailableMoneyDark() {
        //更新交易+保证金余额
        PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.black, Float.valueOf(Float.parseFloat("" + UserSession.UserData.balance)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check avoids an exception from unregistering an object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     ************************************** 存储权限申请*******************************************
     */
    private static final int TASK_STORAGE = 123;

    private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * EasyPermissions calls this method again once the storage permission is granted, because it
     * carries the same request code.
     */
    @AfterPermissionGranted(TASK_STORAGE)
    public void storageTask() { //调起权限dialog
        Logger.error("methodRequiresTwoPermission");
        if (!hasStoragePermission()) {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    TASK_STORAGE, storagePermissions);
        }
    }

    /**
     * Reads the permission state fresh on every call, so it reflects changes made in system
     * settings.
     */
    private boolean hasStoragePermission() { //判断是否有权限
        return EasyPermissions.hasPermissions(getContext(), storagePermissions);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can dispatch the granted and denied
        // callbacks and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog; a plain denial leaves the request
        // to be asked again later.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("").build().show();
        }
    }

    /**
     * Fetches the one-click close data; an empty result or failure leaves onceFullData unchanged.
     */
    private void loadOnceFull() {
        addDisposable(RetrofitManager.getInstance()
                .createApi()
                .getOneFull()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<OnceFullBean>() {

                    @Override
                    public void onSuccess(OnceFullBean onceFullBean) {
                        if (null != onceFullBean) {
                            onceFullData = onceFullBean;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }

    /*----------------------------------------涨跌停------------------------------------------------*/
    private void showLimitPopup(OrdersBean model) {
        // A new popup is built on every call and replaces limitPopup, which the cancel and confirm
        // handlers dismiss.
        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.popup_set_limit, null);
        setupLimitPopupViews(dialogContent, model);
        limitPopup = new PopupDialog.PopupBuilder(getActivity()).setView(dialogContent).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setFocusable(true).setTouchable(true).setOutsideTouchable(true).build();
        limitPopup.show(getActivity());
    }


    /**
     * Shared across popups and overwritten by the slider listeners; they only feed the amount and
     * price texts the sliders show.
     */
    Float lossAmount,profitAmount;
    Float lossPrice,profitPrice;

    /**
     * Fills the popup from the order and wires two sliders; each slider's TextView tag holds the
     * chosen percentage, which the confirm button sends.
     */
    private void setupLimitPopupViews(View contentView, final OrdersBean model) {
        final TextView openPrice = contentView.findViewById(R.id.txt_open_price);
        TextView stopLossView = contentView.findViewById(R.id.txt_stoploss_price);
        TextView stopProfitView = contentView.findViewById(R.id.txt_stopprofit_price);
        // For integer-priced products the open price is parsed with Integer.parseInt and shown
        // without decimals; stop prices appear only when non-zero.
        if (AppState.isIntegerPrice("" + model.getTypeId()) && !TextUtils.isEmpty(model.getOpenPrice())) {
            PriceFormatter.setPriceText(getActivity(), openPrice, R.color.color_212122, "" + Integer.parseInt(model.getOpenPrice()));
            if (model.getProfitLimitPrice() != 0)
                PriceFormatter.setPriceText(getActivity(), stopProfitView, R.color.color_212122, model.getProfitLimitPrice() + "");
            if (model.getLossLimitPrice() != 0)
                PriceFormatter.setPriceText(getActivity(), stopLossView, R.color.color_212122, model.getLossLimitPrice() + "");

        } else if (!TextUtils.isEmpty(model.getOpenPrice())) {
            if (!TextUtils.isEmpty(model.getOpenPrice()))
                PriceFormatter.setPriceText(getActivity(), openPrice, R.color.color_494A4B, Float.parseFloat(model.getOpenPrice()));
            if (model.getProfitLimitPrice() != 0)
                PriceFormatter.setPriceText(getActivity(), stopProfitView, R.color.color_212122, Float.parseFloat(model.getProfitLimitPrice() + ""));
            if (model.getLossLimitPrice() != 0)
                PriceFormatter.setPriceText(getActivity(), stopLossView, R.color.color_212122, Float.parseFloat(model.getLossLimitPrice() + ""));
        }

        //涨跌停金额及点数
        final TextView oldLossLimit = contentView.findViewById(R.id.old_losslimit_size);
        oldLossLimit.setText(getActivity().getResources().getString(R.string.txt_losslimit_size, model.getLossLimit() + "%"));

        final TextView oldProfitLimit = contentView.findViewById(R.id.old_profitlimit_size);
        oldProfitLimit.setText(getActivity().getResources().getString(R.string.txt_profitlimit_size, model.getProfitLimit() + "%"));
        final TextView newLossLimit = contentView.findViewById(R.id.txt_losslimit_size);
        // The tags start at the order's current limits, so confirming without moving a slider
        // resends the existing values.
        oldLossLimit.setTag(Integer.parseInt(model.getLossLimit()));
        final TextView lossMoney = contentView.findViewById(R.id.txt_loss_money);
        // Initial loss amount is margin times the loss percentage; margin 200 at 50 percent shows
        // (-100) before formatting.
        lossMoney.setText("(-" + PriceFormatter.formatAmount(Float.parseFloat(model.getAmount()) * Float.parseFloat(model.getLossLimit()) / 100) + ")");
        final TextView profitMoney = contentView.findViewById(R.id.txt_profit_money);
        profitMoney.setText("(+" + PriceFormatter.formatAmount(Float.parseFloat(model.getAmount()) * Float.parseFloat(model.getProfitLimit()) / 100) + ")");
        final SeekBar seekBarLoss = contentView.findViewById(R.id.seekBar_less);

        seekBarLoss.setMax(7);
        // The initial position maps the percentage back to a step, e.g. 50 gives (50-10)/10 = 4;
        // anything above 70 pins the bar at the last step.
        if (Integer.parseInt(model.getLossLimit()) > 70) {
            seekBarLoss.setProgress(7);
        } else {
            seekBarLoss.setProgress((Integer.parseInt(model.getLossLimit()) - 10) / 10);
        }
        newLossLimit.setText("75%");
        // The listener is attached after setProgress, so the initial position does not fire it and
        // the texts keep the order's own values until the user moves the bar.
        seekBarLoss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 止损比例最高为75%
                int percent=(progress + 1) * 10;
                int maxPercent=75;
                // Each step is 10 percent, step 0 being 10 percent; the last step would give 80
                // and is capped at 75.
                int lossPercent=percent>maxPercent?maxPercent:percent;
                oldLossLimit.setText(getActivity().getResources().getString(R.string.txt_losslimit_size, lossPercent + "%"));
                oldLossLimit.setTag(lossPercent);
                // Example: margin 200 at 50 percent gives a loss amount of 100; with point value
                // 10 and quantity 2 that is 5 price units.
                lossAmount = Float.parseFloat(model.getAmount())* (lossPercent  ) / 100F;
                lossMoney.setText("(-" + PriceFormatter.formatAmount(lossAmount) + ")");
                // With flag 0 the stop-loss price lies below the open price, otherwise above it;
                // for an open of 100 the example gives 95 or 105, and integer-priced products
                // truncate the result.
                if (model.getFlag() ==0) {
                    lossPrice = Float.parseFloat(model.getOpenPrice()) - (lossAmount / model.getFluPrice() / model.getQuantity());
                    if (AppState.isIntegerPrice("" + model.getTypeId())) {
                        stopLossView.setText(lossPrice.intValue() + "");
                    } else {
                        stopLossView.setText("" + PriceFormatter.formatPrice(lossPrice));
                    }
                } else {
                    lossPrice = Float.parseFloat(model.getOpenPrice()) + (lossAmount / model.getFluPrice() / model.getQuantity());
                    if (AppState.isIntegerPrice("" + model.getTypeId())) {
                        stopLossView.setText(lossPrice.intValue() + "");
                    } else {
                        stopLossView.setText(PriceFormatter.formatPrice(lossPrice) + "");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final TextView newProfitLimit = contentView.findViewById(R.id.txt_profitlimit_size);
        oldProfitLimit.setTag(Integer.parseInt(model.getProfitLimit()));
        final SeekBar seekBarAdd = contentView.findViewById(R.id.seekBar_add);

        // Integer-priced products allow 20 steps up to 200 percent, others 10 steps up to 100
        // percent.
        if (AppState.isIntegerPrice("" + model.getTypeId())) {
            seekBarAdd.setMax(19);
            newProfitLimit.setText("200%");
        } else {
            seekBarAdd.setMax(9);
            newProfitLimit.setText("100%");
        }
        // Unlike the loss bar the starting position is not clamped, so a stored limit outside the
        // range falls back to the bar's own bounds.
        seekBarAdd.setProgress((Integer.parseInt(model.getProfitLimit()) - 10) / 10);
        seekBarAdd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                oldProfitLimit.setText(getActivity().getResources().getString(R.string.txt_profitlimit_size, (progress + 1) * 10 + "%"));
                oldProfitLimit.setTag((progress + 1) * 10);
                // Example: margin 200 at step 4 (50 percent) gives 100; with point value 10 and
                // quantity 2 the take-profit price is open plus 5 for flag 0 and open minus 5
                // otherwise.
                profitAmount = Float.parseFloat(model.getAmount()) * (progress + 1) * 10 / 100;
                profitMoney.setText("(+" + PriceFormatter.formatAmount(profitAmount) + ")");
                if (model.getFlag() == 0) {
                    profitPrice = Float.parseFloat(model.getOpenPrice()) + (profitAmount / model.getFluPrice() / model.getQuantity());
                    if (AppState.isIntegerPrice("" + model.getTypeId())) {
                        stopProfitView.setText(profitPrice.intValue() + "");
                    } else {
                        stopProfitView.setText(PriceFormatter.formatPrice(profitPrice) + "");
                    }
                } else {
                    profitPrice = Float.parseFloat(model.getOpenPrice()) - (profitAmount / model.getFluPrice() / model.getQuantity());
                    if (AppState.isIntegerPrice("" + model.getTypeId())) {
                        stopProfitView.setText(profitPrice.intValue() + "");
                    } else {
                        stopProfitView.setText(PriceFormatter.formatPrice(profitPrice) + "");
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contentView.findViewById(R.id.txt_determine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick())
                    return;
                // The tags are boxed Integers unboxed to int here; both always hold a value
                // because they are set before the listeners are attached.
                modifyLimits(model, (int) oldProfitLimit.getTag(), (int) oldLossLimit.getTag());
            }
        });
        contentView.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (limitPopup != null && limitPopup.isShowing()) {
                    limitPopup.dismiss();
                }
            }
        });
    }

    /**
     * Sends the new take-profit and stop-loss percentages for the order through the encrypted
     * change endpoint.
     */
    private void modifyLimits(final OrdersBean model, final int newProfitLimit, final int newLossLimit) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("order_id", model.getOrderId());
        jsonObject.put("profitLimit", newProfitLimit);
        jsonObject.put("lossLimit", newLossLimit);
        addDisposable(RetrofitManager.getInstance().createApi().getLossProfit(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The local update and reload happen only while the popup is still
                        // showing; if it was already dismissed, a success changes nothing here.
                        if (limitPopup != null && limitPopup.isShowing()) {
                            limitPopup.dismiss();
                            model.setProfitLimit(String.valueOf(newProfitLimit));
                            model.setLossLimit(String.valueOf(newLossLimit));
                            adapter.notifyDataSetChanged();
                            ToastUtil.show("修改成功");
                            loadOrders();
                            UmengUtils.onEvent(getActivity(),UmengEnum.DEAL_HOLD_MODIFY_SUCCESS);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's message is shown and the popup closes, so the user must
                        // reopen it to try again.
                        if (limitPopup != null && limitPopup.isShowing()){
                            limitPopup.dismiss();
                        }
                        UmengUtils.onEvent(getActivity(), UmengEnum.DEAL_HOLD_MODIFY_ERROR);
                        ToastUtil.show(msg);
                    }
                })
        );
    }

    /*----------------------------------------平仓处理------------------------------------------------*/



    private void showCloseDialog(OrdersBean model) {
        //平仓dialog
        selectedOrder = model;
        // Stores the order first, since refreshCloseDialog reads selectedOrder to fill the price
        // and floating figures.
        closeDialog = new Dialog(getActivity(), R.style.redpackage);
        closeDialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_closeposition, null);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeDialogView.setLayoutParams(lp);
        closeDialog.setContentView(closeDialogView);
        Display display = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        Window window = closeDialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams windowParams = window.getAttributes(); // 获取对话框当前的参数值
        // The dialog is 75 percent of the display width and dims the screen behind it to 0.75.
        windowParams.width = (int) (display.getWidth() * 0.75); // 宽度为屏幕的0.75
        windowParams.dimAmount = 0.75f;
        closeDialog.getWindow().setAttributes(windowParams); // 设置生效
        closeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        closeDialog.setCancelable(true);
        closeDialog.setCanceledOnTouchOutside(true);
        closeDialog.show();
        // Any dismissal, including back press or an outside touch, resets the dialog fields so
        // showOrders stops refreshing it.
        closeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearCloseDialogState();
            }
        });
        refreshCloseDialog();
    }


    /**
     * Called once on open and again by showOrders for every quote update on the selected order;
     * the views are looked up and the click handlers replaced each time.
     */
    private void refreshCloseDialog() {
        if (null != closeDialogView) {
            latestPriceView = closeDialogView
                    .findViewById(R.id.txt_latest_price);
            latestFloatView = closeDialogView
                    .findViewById(R.id.txt_latest_float);
            neutralButton = closeDialogView
                    .findViewById(R.id.btn_neutral);
            negativeButton = closeDialogView
                    .findViewById(R.id.btn_negative);
            // Each figure is drawn only when the order has been priced from a quote; an unpriced
            // order leaves the layout's default text.
            if (latestFloatView != null && null != selectedOrder && selectedOrder.getStrQuoteChange() != null) {
                PriceFormatter.setFloatingText(getActivity(), latestFloatView, R.color.color_FF682F, selectedOrder.getStrQuoteChange());
            }
            if (latestPriceView != null && null != selectedOrder && selectedOrder.getmCurrentPrice() != null) {
                // Integer-priced products pass the price as a string, others as a Float so the
                // formatter applies decimals.
                if (AppState.isIntegerPrice("" + selectedOrder.getTypeId())) {
                    //最新价格
                    PriceFormatter.setPriceText(getActivity(), latestPriceView, R.color.color_323232,
                            selectedOrder.getmCurrentPrice() + "");
                } else {
                    PriceFormatter.setPriceText(getActivity(), latestPriceView, R.color.color_323232,
                            selectedOrder.getmCurrentPrice());
                }
            }
            if (neutralButton != null) {
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeDialog != null && closeDialog.isShowing()) {
                            closeDialog.dismiss();
                            clearCloseDialogState();
                        }
                    }
                });
            }
            if (negativeButton != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order id is read from selectedOrder before dismissing, because
                        // clearCloseDialogState, run here and by the dismiss listener, sets it to
                        // null.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // 确认平仓
                        closePosition(selectedOrder.getOrderId() + "");
                        closeDialog.dismiss();
                        closeDialog = null;
                        clearCloseDialogState();
                    }
                });
            }
            closeDialogView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick())
                        return;
                    closeDialog.dismiss();
                    closeDialog = null;
                    clearCloseDialogState();
                }
            });
        }
    }
    /**
     * The close request is marked with force set to true; its result decides which result dialog
     * follows.
     */
    private void closePosition(final String orderId) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("orderid", orderId);
        jsonObject.put("force", true);
        addDisposable(RetrofitManager.getInstance()
                .createApi()
                .removeOrder(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<DealCloseWareHouseNewEntity>() {
                    @Override
                    public void onSuccess(DealCloseWareHouseNewEntity entity) {
                        handleCloseResult(entity, orderId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showCloseError(msg);
                    }
                })
        );
    }

    /**
     * The balance is reloaded on every successful close; a result with checkNormal equal to 1
     * leads to the profit lookup, and any other value or a null result shows the plain result
     * popup.
     */
    private void handleCloseResult(DealCloseWareHouseNewEntity entity, String orderId) {
        loadUserBalance();
        if (null != entity) {
            if (entity.getCheckNormal() == 1) {
                showCloseProfit(orderId);
            } else {
                showCloseResultDialog();
            }
        } else {
            showCloseResultDialog();
        }
        // Event 2 is also handled by this fragment's onMessage as a signal to reload the order
        // list.
        EventSender.send(2);
        UmengUtils.onEvent(getActivity(),UmengEnum.DEAL_HOLD_POSITION_CLOSE_SUCCESS);
    }

    private void showCloseResultDialog() {
        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_closearehouse_shape, null);
        bindCloseDialogButtons(dialogContent);
        closeResultPopup = new PopupDialog.PopupBuilder(getActivity()).setView(dialogContent).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setFocusable(true).setTouchable(true).setOutsideTouchable(true).build();
        closeResultPopup.show(getActivity());
    }

    /**
     * Both the confirm button and the close icon only dismiss the popup; no other action follows.
     */
    private void bindCloseDialogButtons(View dialogContent) {
        dialogContent.findViewById(R.id.txt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeResultPopup != null && closeResultPopup.isShowing())
                    closeResultPopup.dismiss();
            }
        });
        dialogContent.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeResultPopup != null && closeResultPopup.isShowing())
                    closeResultPopup.dismiss();
            }
        });
    }

    /**
     * Fetches the closed order's details to show its realized result: a positive profit gets the
     * profit dialog, zero or a loss the loss dialog, and a missing value or failed call the
     * generic close-out dialog.
     */
    private void showCloseProfit(String orderId) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("orderId", orderId);
        addDisposable(RetrofitManager.getInstance()
                .createApi()
                .getOrderDetail(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean data) {
                        if (null != data && !TextUtils.isEmpty(data.getCloseProfit())) {
                            String strFloatNumber = PriceFormatter.formatAmount(getContext(), Float.parseFloat(data.getCloseProfit()));
                            if (Float.parseFloat(data.getCloseProfit()) > 0) {
                                DialogUtils.showCloseOutProfitDialog(getActivity(), strFloatNumber, data.getCloseProfit());
                            } else {
                                DialogUtils.showCloseOutLossDialog(getActivity(), strFloatNumber);
                            }
                        } else {
                            DialogUtils.showCloseOutDialog(getActivity());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        DialogUtils.showCloseOutDialog(getActivity());
                    }
                })
        );
    }

    /**
     * Updates only the session data; the balance text changes when a later reload or resume
     * redraws it.
     */
    private void loadUserBalance() {
        addDisposable(RetrofitManager.getInstance()
                .createApi()
                .getBalance()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<UserBalanceBean>() {
                    @Override
                    public void onSuccess(UserBalanceBean data) {
                        if (null != data) {
                            UserSession.UserData.setBalance(data.getBalance());
                            // An empty coupon list is stored as null, the same as having no
                            // coupons.
                            if (data.getCoupons() != null && data.getCoupons().size() > 0) {
                                UserSession.UserData.setCouponList(data.getCoupons());
                            } else {
                                UserSession.UserData.setCouponList(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                })
        );
    }

    private void showCloseError(String msg) {
        UmengUtils.onEvent(getActivity(),UmengEnum.DEAL_HOLD_POSITION_CLOSE_ERROR);
        ToastUtil.show(msg);
    }

    /**
     * Resetting closeDialog makes showOrders skip its refresh check, and the other fields drop
     * references to the dismissed dialog's views.
     */
    private void clearCloseDialogState() {
        closeDialog = null;
        closeDialogView = null;
        latestPriceView = null;
        latestFloatView = null;
        neutralButton = null;
        negativeButton = null;
        selectedOrder = null;
    }

    /**
     * These views belong to the current close dialog and are valid only while it is open.
     */
    View closeDialogView;
    TextView latestPriceView, latestFloatView;
    TextView neutralButton, negativeButton;

    @Override
    public void onViewClick(View view) {
        // Only remembers the view; the guide popup is shown later, when message 83 arrives.
        guideAnchorView = view;
    }
    /**
     * The guide shows at most once: it needs the stored "guide_three" flag unset, an anchor view,
     * and at least one order in the adapter.
     */
    private void showGuideIfNeeded() {
        boolean guideShown = PreferenceUtils.getBoolean(getActivity(), "guide_three", false);
        if (guideAnchorView != null && !guideShown) {
            if (adapter.getData() != null && adapter.getData().size() > 0) { //有持仓数据
                showGuidePopup(guideAnchorView);
            }
        }
    }

    private void showGuidePopup(View anchor) {
        // The flag is checked again and written right after showing, so later calls find it set
        // and return.
        if ((guidePopup == null || !guidePopup.isShowing()) && !PreferenceUtils.getBoolean(getActivity(), "guide_three", false)) {
            View guideRoot = LayoutInflater.from(getActivity()).inflate(R.layout.pop_newcomerguide_go_kline, null);
            bindGuideButtons(guideRoot);
               guidePopup = new PopupDialog.PopupBuilder(getActivity()).setView(guideRoot)
                    .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setFocusable(true).setTouchable(true).setOutsideTouchable(true).build();
            guidePopup.showAsDropDown(getActivity(), anchor, 0, 0);
            PreferenceUtils.putBoolean(getActivity(), "guide_three", true);
            adapter.markGuideShown();
        }
    }

    private void bindGuideButtons(View guideRoot) {
        ImageView imageView = guideRoot.findViewById(R.id.image_content);
        imageView.setImageResource(R.drawable.ic_newcomerguide_modify_stop_loss);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                }
                // Tapping the guide image opens the limit popup for the first order in the list,
                // which exists because showGuideIfNeeded required a non-empty list.
                showLimitPopup(adapter.getData().get(0));
            }
        });
        guideRoot.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                }

            }
        });
    }
}
