/*
 * Shows the user's open positions in a list with live floating profit, totals and available
 * balance, and lets the user close a position, change its stop-loss and take-profit percentages,
 * toggle overnight holding or open a product page. On resume it reloads orders from the server.
 * processOrders matches each order to a row of AppState.marketData on an IO thread, fills in
 * current price, income and total value, sorts the list and marks group headers; deliver then
 * hands the list to the adapter on the main thread, and refreshTotals sums it into the header
 * figures. Closing goes from the dialog to closePosition and then onClosePositionResult, which
 * refreshes the balance and either fetches the realised profit or shows a failure popup. The close
 * dialog's views and selectedOrder are shared fields that clearDialogRefs resets.
 */
package com.ralbetor.taojin.ui.transaction;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.app.commonlibrary.views.LoadingDialog;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TransactionHavedWarehouseAdapterNew;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.callback.ViewClickListener;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.AdvertisementBean;
import com.ralbetor.taojin.entity.DealCloseWareHouseNewEntity;
import com.ralbetor.taojin.entity.FundDetailBean;
import com.ralbetor.taojin.entity.OrderDetailBean;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.global.AppState;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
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
 * 持仓
 */
public class TransactionHavedWarehouseFragment extends CommonFragment implements
        ViewClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.recycle_transaction_havedwarehouse)
    RecyclerView recyclerView;
    @BindView(R.id.txt_all_floatingmoney)
    TextView txtAllFloatingMoney;
    @BindView(R.id.txt_all_money)
    TextView txtAllMoney;

    private static final int RC_WRITE_STORAGE_ID = 123;
    /**
     * Created in initViews. The null checks in onMessage, refreshTotals, loadFundDetails and
     * showAdvertisement exist because those paths can run before it is set.
     */
    private TransactionHavedWarehouseAdapterNew adapter;
    @BindView(R.id.txt_Available_money)
    TextView txt_Available_money;
    @BindView(R.id.txt_once_dismissal)
    TextView txtOnceDismissal;

    /**
     * The close-position dialog on screen. showClosePositionDialog creates a new one each time,
     * and clearDialogRefs sets it back to null on dismissal or on a button press.
     */
    private Dialog closeDialog;
    /**
     * Content view of closeDialog. bindClosePositionDialog looks up the four TextViews below
     * inside it.
     */
    View closePositionView;
    /**
     * Stop-loss/take-profit popup. modifyLimits applies a successful result only while this popup
     * is still showing.
     */
    private PopupDialog setLimitDialog;
    /**
     * Cached root so the layout is inflated and bound once and then reused when the view is
     * created again.
     */
    private View rootView;
    TextView latestPriceView;
    TextView latestFloatView;
    TextView neutralButton;
    TextView negativeButton;

    /**
     * These two maps are only cleared, together with the order list, when loading orders fails.
     */
    private Map<Integer, Float> openPriceMap = new HashMap<>();
    private Map<Integer, Float> closePriceMap = new HashMap<>();
    /**
     * List given to the adapter through setNewData in initViews. deliver and the empty-result path
     * of loadOrders clear or refill it and then notify the adapter.
     */
    private List<OrdersBean> ordersList = new ArrayList<OrdersBean>();
    /**
     * The same array is checked by hasStoragePermission and requested by storageTask.
     */
    private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Converts the session balance to a string and parses it back to a float before formatting it
     * into the available-money text.
     */
    private void refreshAvailableMoney() {
        PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122,
                Float.parseFloat(UserSession.UserData.balance + ""));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, ButterKnife binding and initViews run only on the first call. Later calls
        // return the same view, so the bound fields and the adapter keep their state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transaction_havedwarehouse, null);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Recharge sends an analytics event and opens RechargeActivity with "to_recharge" set to
     * "from_hold_position". The other button opens OnceDismissalActivity.
     */
    @OnClick({R.id.txt_Recharge, R.id.txt_once_dismissal})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Recharge:
                UmengUtils.onEvent(getContext(), UmengEnum.DEAL_HOLD_POSITION_RECHARGE);
                Bundle bundle = new Bundle();
                bundle.putString("to_recharge", "from_hold_position");
                openActivity(RechargeActivity.class, bundle);
                break;
            case R.id.txt_once_dismissal:
                openActivity(OnceDismissalActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        // Every resume refreshes the balance text, starts an asynchronous order reload, and
        // recomputes totals from whatever the adapter holds now, which is still the previous list
        // until the reload answers. It then loads fund details, which in turn triggers the
        // advertisement request.
        super.onResume();
        MobclickAgent.onPageStart("TransactionHavedWarehouseFragment");
        refreshAvailableMoney();
        loadOrders();
        refreshTotals();
        loadFundDetails();
        PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122,
                Float.parseFloat(UserSession.UserData.balance + ""));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The balance is refreshed only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            refreshAvailableMoney();
        }
    }

    private void showGuide() {
        // The guide appears at most once. The "guide_three" flag is set by showGuidePopup, and
        // hostView must already have come in through onViewClick.
        if (!PreferenceUtils.getBoolean(getActivity(), "guide_three", false) && hostView != null) {
            showGuidePopup(hostView);
        }
    }

    private void showGuidePopup(View hostView) {
        // Checked again here because event 83 can reach this method repeatedly. A popup already
        // showing or the flag already set ends the call.
        if ((guideDialog != null && guideDialog.isShowing()) || (
                PreferenceUtils.getBoolean(getActivity(), "guide_three", false)
        )) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_newcomerguide_go_kline, null);
        bindGuideButtons(view);
        guideDialog = new PopupDialog.PopupBuilder(getActivity())
                .setView(view)
                .setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .build();
        // The flag is written right after the popup is shown so it never shows again, and the
        // adapter is told to remove its own guide.
        guideDialog.showAsDropDown(getActivity(), hostView, 0, 0);
        PreferenceUtils.putBoolean(getActivity(), "guide_three", true);
        adapter.dismissGuide();
    }

    /**
     * Guide popup built in showGuidePopup. The two buttons bound in bindGuideButtons dismiss it.
     */
    PopupDialog guideDialog;

    private void bindGuideButtons(View view) {
        // Tapping the guide image dismisses the guide and opens the set-limit dialog for the first
        // order in the adapter, so at least one order must be listed when the guide is shown.
        ImageView image_content = view.findViewById(R.id.image_content);
        image_content.setImageResource(R.drawable.ic_newcomerguide_modify_stop_loss);

        image_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                }
                showSetLimitDialog(adapter.getData().get(0));
            }
        });
        view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                }
            }
        });
    }

    /**
     * 搜索广告
     */
    private void loadAdvertisement() {
        // Sends seat id "14" in an encrypted JSON body. The advertisement is passed on only when
        // images, url and status are all non-empty and status equals "0". A null result or a
        // failure is ignored without any message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seatId", "14");
            String content = RequestEncrypter.encrypt(jsonObject.toString());
            RetrofitManager.getInstance()
                    .createApi()
                    .getAdvertisement(content)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<AdvertisementBean>() {
                        @Override
                        public void onSuccess(AdvertisementBean result) {
                            if (result == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(result.images) || TextUtils.isEmpty(
                                    result.url) || TextUtils.isEmpty(result.status)
                                    || !"0".equals(result.status)) {
                                return;
                            }
                            // Even a valid advertisement is dropped inside showAdvertisement when
                            // hasFundRecords is true.
                            showAdvertisement(result);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
        } catch (JSONException e) {
            // If the JSON cannot be built, the error is only printed and no request is sent.
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-timing session that onResume started with the same page name.
        MobclickAgent.onPageEnd("TransactionHavedWarehouseFragment");
    }

    /**
     * 加载持有仓数据
     */
    private void loadOrders() {
        // Nothing is fetched when the user is not logged in, so the current list stays as it is. A
        // non-empty result goes through processOrders. An empty result or a failure posts event 49
        // without a bundle and empties the list.
        if (AppUtils.isLogin()) {
            RetrofitManager.getInstance().createApi().getOrderList().compose(RxSchedulers.applySchedulers()).subscribe(
                    new HttpCallback<List<OrdersBean>>() {
                        @Override
                        public void onSuccess(List<OrdersBean> result) {
                            if (result != null && result.size() > 0) {
                                processOrders(result);
                            } else {
                                // Empty result: the one-click-close entry is hidden and
                                // refreshTotals runs, which falls back to showing only the
                                // balance.
                                EventSender.send(49);
                                txtOnceDismissal.setVisibility(View.GONE);
                                ordersList.clear();
                                adapter.notifyDataSetChanged();
                                refreshTotals();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failure path: the list and both price maps are cleared, but the
                            // button visibility and the totals are left untouched.
                            EventSender.send(49);
                            ordersList.clear();
                            adapter.notifyDataSetChanged();
                            closePriceMap.clear();
                            openPriceMap.clear();
                        }
                    });
        }
    }

    /**
     * 计算收益 还有其他操作
     *
     * @param orders
     */
    private void processOrders(List<OrdersBean> orders) {
        // Makes the one-click-close entry visible, computes each order's fields on
        // Schedulers.io(), then delivers the same list, with its beans changed in place, on the
        // main thread.
        txtOnceDismissal.setVisibility(View.VISIBLE);
        Observable.create(new ObservableOnSubscribe<List<OrdersBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OrdersBean>> emitter) throws Exception {
                // Each order is matched against the market rows by type id. An order with no
                // matching row, or any order when marketData has no prices, keeps the fields it
                // already had.
                for (OrdersBean entity : orders) {
                    List<? extends List<String>> prices;
                    if (AppState.marketData != null && AppState.marketData.getPrices() != null
                            && AppState.marketData.getPrices().size() > 0) {
                        prices = AppState.marketData.getPrices();
                        for (List<String> list : prices) {
                            // Rows shorter than 7 entries or with a null first entry are skipped.
                            // Entry 0 is compared with the order's typeId as text.
                            if (list == null || list.size() < 7) {
                                continue;
                            }
                            if (list.get(0) == null) {
                                continue;
                            }
                            if (list.get(0).equals("" + entity.getTypeId())) {
                                // The current price comes from entry 2. The comparison price comes
                                // from entry 4, falling back to entry 3. An empty entry leaves the
                                // value at 0.
                                Float currentPrice = 0.0f, open = 0.0f;
                                Float tradingMoney, income;
                                // 当前价格
                                if (!TextUtils.isEmpty(list.get(2))) {
                                    currentPrice = Float.parseFloat(list.get(2));
                                }
                                if (!TextUtils.isEmpty(list.get(4))) {
                                    open = Float.parseFloat(list.get(4));
                                } else if (!TextUtils.isEmpty(list.get(3))) {
                                    open = Float.parseFloat(list.get(3));
                                }
                                // The price colour compares the current price with that row value,
                                // not with the order's own open price.
                                if (currentPrice > open) {
                                    entity.setLaststPriceTextColor(R.color.color_f74f54);
                                } else if (currentPrice < open) {
                                    entity.setLaststPriceTextColor(R.color.color_0cb46a);
                                } else {
                                    entity.setLaststPriceTextColor(R.color.color_666666);
                                }
                                entity.setmCurrentPrice(currentPrice);
                                // 价差 * 每点盈亏 * 数量
                                tradingMoney = (currentPrice - Float.parseFloat(entity.getOpenPrice())) * entity.getFluPrice() * entity.getQuantity();
                                // 收益
                                income = PriceFormatter.convertMoney(getContext(), tradingMoney);
                                // Only the size of the converted amount is kept; its sign comes
                                // from the direction. Flag 0 counts as a gain when the current
                                // price is at or above the open price, and any other flag when it
                                // is at or below. Example: open 3000, current 3010, fluPrice 10,
                                // quantity 2 gives (3010−3000)×10×2 = 200 before conversion. That
                                // stays positive for flag 0 and becomes negative for any other
                                // flag.
                                if (entity.getFlag() == 0) {
                                    //买入
                                    if (currentPrice >= Float.parseFloat(entity.getOpenPrice())) {
                                        income = Math.abs(income.floatValue());
                                    } else {
                                        income = -Math.abs(income.floatValue());
                                    }
                                } else {
                                    //卖出
                                    if (currentPrice <= Float.parseFloat(entity.getOpenPrice())) {
                                        income = Math.abs(income.floatValue());
                                    } else {
                                        income = -Math.abs(income.floatValue());
                                    }
                                }
                                Logger.error("strQuoteChange==" + income);
                                entity.setStrQuoteChange(income);
                                Float allValue = 0.0F;
                                // Without a coupon, the value is income plus the converted order
                                // amount. With a coupon, it is income only when income is
                                // non-negative; otherwise it stays 0, so a losing coupon order
                                // adds nothing to the total.
                                if (TextUtils.isEmpty(entity.getCouponId())) {
                                    float fareAmount = PriceFormatter.convertMoney(getContext(),
                                            Float.parseFloat(entity.getAmount()));
                                    allValue = income + fareAmount;
                                } else {
                                    if (income >= 0) {
                                        allValue = income;
                                    }
                                }
                                entity.setStrAllValue(allValue);

                                // Uses integer parts only. For example, a current price of 3010.7
                                // and an open price of 3000.2 give 3010 − 3000 = 10.
                                entity.setGrowthSize(currentPrice.intValue() - open.intValue());
                                entity.setQuotechange(
                                        PriceFormatter.calcQuoteChange(currentPrice, open));
                                // Stops at the first matching row, so a duplicate row for the same
                                // id is ignored.
                                break;
                            }
                        }

                    }
                }

                // Sorts by type id compared as text with a Chinese-locale Collator. Orders of the
                // same product become adjacent, which the header marking below depends on.
                Collections.sort(orders, (o1, o2) -> Collator.getInstance(Locale.CHINA).compare("" + o1.getTypeId(), "" + o2.getTypeId()));
                // The first order, and each order whose type id differs from the one before it,
                // gets a header. For example, sorted ids 1, 2, 2 give true, true, false.
                for (int h = 0; h < orders.size(); h++) {
                    if (h == 0) {
                        orders.get(0).isShowHeader = true;
                    } else if (orders.get(h).getTypeId() == orders.get(h - 1).getTypeId()) {
                        orders.get(h).isShowHeader = false;
                    } else {
                        orders.get(h).isShowHeader = true;
                    }
                }

                // Emits exactly once. An exception above, such as an unparseable price, goes to
                // onError, which does nothing, so the adapter keeps its previous contents.
                emitter.onNext(orders);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OrdersBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<OrdersBean> value) {
                        // Runs on the main thread because of observeOn, so deliver may touch views
                        // and the adapter.
                        deliver(value);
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
     * Posts event 49 with the processed list under "entity". It then refills ordersList from it,
     * notifies the adapter, and recomputes totals from the new data.
     */
    private void deliver(List<OrdersBean> list) {

        if (list != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", (Serializable) list);
            EventSender.send(49, bundle);
        } else {
            EventSender.send(49);
        }
        ordersList.clear();
        ordersList.addAll(list);
        adapter.notifyDataSetChanged();
        refreshTotals();
    }

    /**
     * 初始化
     */
    private void initViews() {
        // 浮点浮动，累计收益，可用资金
        AppUtils.applyFont(txt_Available_money, getContext());
        AppUtils.applyFont(txtAllFloatingMoney, getContext());
        AppUtils.applyFont(txtAllMoney, getContext());

        // The fragment registers itself as the guide listener, so the adapter's onViewClick calls
        // hand this class the anchor view used for the guide popup.
        adapter = new TransactionHavedWarehouseAdapterNew(getActivity(),
                R.layout.list_transaction_havedwarehouse);
        adapter.setGuideListener(this);
        adapter.setNewData(ordersList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Child clicks are routed by view id. Set-limit opens the stop-loss/take-profit popup. The
        // header opens the K-line detail page with the typeId as "product_id". Sell sends an
        // analytics event and opens the close dialog. Night toggles overnight holding.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            OrdersBean entry = TransactionHavedWarehouseFragment.this.adapter.getItem(position);
            switch (view.getId()) {
                case R.id.lin_setlimit:
                    showSetLimitDialog(entry);
                    break;
                case R.id.lin_header:
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "product_id",
                            "" + entry.getTypeId());
                    openActivity(ProductDetailActivity_K.class, bundle);
                    break;
                case R.id.lin_sell_havedwarehouse://平仓
                    UmengUtils.onEvent(getActivity(),
                            UmengEnum.DEAL_HOLD_POSITION_CLOSE);
                    showClosePositionDialog(position, entry);
                    break;
                case R.id.lin_night:
                    toggleHoldNight(entry);
                    break;
            }
        });
    }

    /**
     * The order being closed. bindClosePositionDialog and the confirm button read it, and
     * clearDialogRefs nulls it.
     */
    OrdersBean selectedOrder;
    private void showClosePositionDialog(int position, OrdersBean order) {
        selectedOrder = order;
        // A fresh dialog and content view are built on every call; the position argument is passed
        // in but not read here.
        closeDialog = new Dialog(getActivity(), R.style.redpackage);
        closePositionView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_closeposition, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closePositionView.setLayoutParams(params);
        closeDialog.setContentView(closePositionView);
        Window dialogWindow = closeDialog.getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        assert dialogWindow != null;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog is 75% of the display width (for example, 810 of 1080 pixels). The background
        // is dimmed at 0.75 through FLAG_DIM_BEHIND.
        lp.width = (int) (display.getWidth() * 0.75); // 宽度为屏幕75%
        lp.dimAmount = 0.75f;
        closeDialog.getWindow().setAttributes(lp);
        closeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        closeDialog.setCancelable(true);
        closeDialog.setCanceledOnTouchOutside(true);
        closeDialog.show();
        // Every dismissal, whether by back, outside touch or a button, ends in clearDialogRefs
        // through this listener.
        closeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearDialogRefs();
            }
        });
        // Binding runs after show and depends on closePositionView and selectedOrder having been
        // set above.
        bindClosePositionDialog();
    }

    private void bindClosePositionDialog() {
        if (closePositionView != null) {
            latestPriceView = closePositionView.findViewById(R.id.txt_latest_price);
            latestFloatView = closePositionView.findViewById(R.id.txt_latest_float);
            neutralButton = closePositionView.findViewById(R.id.btn_neutral);
            negativeButton = closePositionView.findViewById(R.id.btn_negative);
            // The floating amount is the strQuoteChange that processOrders computed. It is skipped
            // for an order that no market row has priced yet.
            if (latestFloatView != null && selectedOrder != null && selectedOrder.getStrQuoteChange() != null) {
                PriceFormatter.setFloatingText(getActivity(), latestFloatView, R.color.color_FF682F,
                        selectedOrder.getStrQuoteChange());
            }
            if (latestPriceView != null && selectedOrder != null && selectedOrder.getmCurrentPrice() != null) {
                // Integer-price products pass the price as a string and the others pass the Float,
                // so two different overloads of setPriceText format them.
                if (AppState.isIntegerPrice(selectedOrder.getTypeId() + "")) {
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
                        // Cancel closes the dialog only when it is showing; the dismiss listener
                        // also clears the references.
                        if (closeDialog != null && closeDialog.isShowing()) {
                            closeDialog.dismiss();
                            clearDialogRefs();
                        }
                    }
                });
            }
            if (negativeButton != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order id is read and the request sent before dismiss, because
                        // dismissal runs clearDialogRefs and nulls selectedOrder. A fast repeated
                        // tap is ignored so the close is not sent twice.
                        if (!ClickUtils.isFastClick()) {
                            closePosition(selectedOrder.getOrderId() + "");
                            closeDialog.dismiss();
                            closeDialog = null;
                            clearDialogRefs();
                        }
                    }
                });
            }
            // The close icon uses the same fast-click guard and then dismisses and clears like the
            // confirm button, without sending a request.
            closePositionView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        closeDialog.dismiss();
                        closeDialog = null;
                        clearDialogRefs();
                    }
                }
            });
        }
    }

    /**
     * Sends the order id with force set to true in an encrypted fastjson body. A success goes to
     * onClosePositionResult and a failure to onClosePositionError.
     */
    private void closePosition(final String orderid) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("orderid", orderid);
        // 通知服务器是强制平仓
        jsonObject.put("force",true);
        RetrofitManager.getInstance().createApi().removeOrder(RequestEncrypter.encrypt(jsonObject.toString())
        ).compose(RxSchedulers.applySchedulers()).subscribe(new HttpCallback<DealCloseWareHouseNewEntity>() {
            @Override
            public void onSuccess(DealCloseWareHouseNewEntity result) {
                onClosePositionResult(result, orderid);
            }

            @Override
            public void onFailure(int code, String msg) {
                onClosePositionError(msg);
            }
        });
    }

    /**
     * 提交平仓请求后的结果回调
     * @param result
     * @param orderid
     */
    private void onClosePositionResult(DealCloseWareHouseNewEntity result, String orderid) {
        // 更新余额
        refreshBalance();
        // The balance refresh starts no matter how the close went. checkNormal equal to 1 leads to
        // the profit query. Any other value, or a null result, shows the failure popup.
        if (result != null) {
            if (result.getCheckNormal() == 1) {
                // 查询平仓信息
                queryCloseProfit(orderid);
            } else {
                // 失败
                showCloseFailDialog();
            }
        } else {
            showCloseFailDialog();
        }
        // Event 2, the id onMessage answers with loadOrders, and the success analytics event are
        // sent even when checkNormal is not 1.
        EventSender.send(2);
        UmengUtils.onEvent(getActivity(),
                UmengEnum.DEAL_HOLD_POSITION_CLOSE_SUCCESS);
    }

    /**
     * 平仓成功后获取收益情况
     * @param orderid 平仓成功后的orderid
     */
    private void queryCloseProfit(String orderid) {
        // Fetches the closed order's detail. A close profit of 0 or more shows the profit dialog
        // with both the formatted and the raw value. A negative profit shows the loss dialog. A
        // missing profit or a failed request shows the generic closed dialog.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("orderId", orderid);
        RetrofitManager.getInstance().createApi().getOrderDetail(RequestEncrypter.encrypt(jsonObject.toString())
        ).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean result) {
                // 平仓成功，显示平仓弹框
                if (result != null && !TextUtils.isEmpty(result.getCloseProfit())) {
                    String profit = PriceFormatter.formatAmount(getContext(), Float.parseFloat(result.getCloseProfit()));
                    if (Float.parseFloat(result.getCloseProfit()) >= 0) {
                        DialogUtils.showCloseOutProfitDialog(getActivity(),
                                profit, result.getCloseProfit());
                    } else {
                        DialogUtils.showCloseOutLossDialog(getActivity(), profit);
                    }
                } else {
                    DialogUtils.showCloseOutDialog(getActivity());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DialogUtils.showCloseOutDialog(getActivity());
            }
        });
    }

    /**
     * 更新余额
     */
    private void refreshBalance() {
        // Stores the new balance and coupon list in UserSession; an empty coupon list is stored as
        // null. No text view is updated here; later refreshes read the stored balance.
        RetrofitManager.getInstance().createApi().getBalance().compose(RxSchedulers.applySchedulers()).subscribeWith(
                new HttpCallback<UserBalanceBean>() {
                    @Override
                    public void onSuccess(UserBalanceBean result) {
                        if (result != null) {
                            UserSession.UserData.setBalance(result.getBalance());
                            if (result.getCoupons() != null && result.getCoupons().size() > 0) {
                                UserSession.UserData.setCouponList(result.getCoupons());
                            } else {
                                UserSession.UserData.setCouponList(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * 平仓失败
     * @param msg
     */
    private void onClosePositionError(String msg) {
        // Logs the error analytics event and shows the server's message as a toast.
        UmengUtils.onEvent(getActivity(),
                UmengEnum.DEAL_HOLD_POSITION_CLOSE_ERROR);
        LoadingDialog.ToastUtil.show(msg);
    }

    /**
     * 平仓操作完成，功能性引用还是清空
     */
    private void clearDialogRefs() {
        // This can run more than once per dialog, from the dismiss listener and from a button.
        // Setting everything to null again does no harm.
        closeDialog = null;
        closePositionView = null;
        latestPriceView = null;
        latestFloatView = null;
        neutralButton = null;
        negativeButton = null;
        selectedOrder = null;
    }

    /**
     * Failure popup created in showCloseFailDialog; both of its buttons dismiss it.
     */
    PopupDialog closeFailDialog;

    /**
     * 平仓失败提示
     */
    private void showCloseFailDialog() {
        // Each failure inflates a new popup and keeps the latest one in closeFailDialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_closearehouse_shape, null);
        bindCloseFailButtons(view);
        closeFailDialog = new PopupDialog.PopupBuilder(getActivity())
                .setView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .build();
        closeFailDialog.show(getActivity());
    }

    private void bindCloseFailButtons(View view) {
        // Confirm and the close icon behave the same: each dismisses the popup only when it is
        // showing.
        view.findViewById(R.id.txt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeFailDialog != null && closeFailDialog.isShowing()) {
                    closeFailDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeFailDialog != null && closeFailDialog.isShowing()) {
                    closeFailDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onMessage(int eventId, Bundle data) {
        // Events 2 and 19 reload orders; 19 does so only once the adapter exists. Event 4 reloads
        // and redraws the balance in black. Event 83 schedules showGuide 10 ms later through
        // hostView, but only when hostView is already known.
        super.onMessage(eventId, data);
        switch (eventId) {
            case 2://刷新持有仓
                loadOrders();
                break;
            case 4:
                loadOrders();
                resetAvailableMoneyColor();
                break;
            case 19:
                if (adapter != null) {
                    loadOrders();
                }
                break;
            case 83:
                if (hostView != null) {
                    hostView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGuide();
                        }
                    }, 10);
                }
                break;
        }
    }
    /**
     * 所有浮动盈亏和累计收益赋值
     */
    private void refreshTotals() {
        // Sums strQuoteChange and strAllValue over the adapter's orders, skipping any that lack
        // either value, then adds the converted balance to the total. Example: quote changes 20
        // and −5, all-values 120 and 95, balance 1000 give a floating total of 15 (shown in the
        // positive colour) and a total of 215 plus the converted 1000.
        Float allFloatingMoney = 0.00f;
        Float allMoney = 0.00f;
        if (adapter != null && adapter.getData() != null
                && adapter.getData().size() > 0) {
            for (OrdersBean ordersBean : adapter.getData()) {
                if (ordersBean != null && ordersBean.getStrQuoteChange() != null
                        && ordersBean.getStrAllValue() != null) {
                    allFloatingMoney += ordersBean.getStrQuoteChange();
                    allMoney += ordersBean.getStrAllValue();
                }
            }
            allMoney = allMoney +
                    PriceFormatter.convertMoney(getContext(), Float.parseFloat(UserSession.UserData.balance + ""));
            if (allFloatingMoney > 0) {
                PriceFormatter.setFloatingText(getActivity(),
                        txtAllFloatingMoney, R.color.color_ff5050, allFloatingMoney);
            } else if (allFloatingMoney < 0){
                PriceFormatter.setFloatingText(getActivity(),
                        txtAllFloatingMoney, R.color.color_00B928, allFloatingMoney);
            } else {
                PriceFormatter.setFloatingText(getActivity(),
                        txtAllFloatingMoney, R.color.color_212122, allFloatingMoney);
            }
            PriceFormatter.setFloatingText(getActivity(), txtAllMoney, R.color.color_212122, allMoney);

            if (txt_Available_money != null) {
                PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122,
                        Float.parseFloat(UserSession.UserData.balance + ""));
            }

            // Event 5 carries the rounded floating total. The empty branch below sends it too,
            // with 0, so listeners always get a value.
            Bundle bundle = new Bundle();
            bundle.putFloat("AllFloatingMoney", PriceFormatter.roundMoney(getContext(), allFloatingMoney));
            EventSender.send(5, bundle);
        } else {
            // With no orders, both the available and the total fields show the plain balance, and
            // the floating field shows "0.00" in the neutral colour.
            if (txt_Available_money != null) {
                PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.color_212122,
                        Float.parseFloat(UserSession.UserData.balance + ""));
            }

            if (txtAllMoney != null) {
                PriceFormatter.setMoneyText(getActivity(), txtAllMoney, R.color.color_212122,
                        Float.parseFloat(UserSession.UserData.balance + ""));
            }
            Bundle bundle = new Bundle();
            bundle.putFloat("AllFloatingMoney", 0);
            EventSender.send(5, bundle);
            if (txtAllFloatingMoney != null) {
                // Resources come from the activity if attached, otherwise the context. The colour
                // is skipped when both are null.
                if (getActivity() != null || getContext() != null) {
                    txtAllFloatingMoney.setTextColor((getActivity() != null ? getActivity() :
                            getContext()).getResources().getColor(R.color.color_212122));
                }
                txtAllFloatingMoney.setText("0.00");
            }
        }
    }

    /**
     * Same as refreshAvailableMoney, but draws the balance in black.
     */
    public void resetAvailableMoneyColor() {
        PriceFormatter.setMoneyText(getActivity(), txt_Available_money, R.color.black,
                Float.parseFloat(UserSession.UserData.balance + ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from EventBus only when registered, so a fragment that never subscribed
        // passes through untouched.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on demand and again from EasyPermissions after a grant, because of the annotation. It
     * requests the permission only when it is not already held.
     */
    @AfterPermissionGranted(RC_WRITE_STORAGE_ID)
    public void storageTask() {
        Logger.error("methodRequiresTwoPermission");
        if (!hasStoragePermission()) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    RC_WRITE_STORAGE_ID, storagePermissions);
        }
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(getContext(), storagePermissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and re-run the annotated storageTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the system settings dialog; an ordinary denial does
        // nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("")
                    .build().show();
        }
    }

    /**
     * Written by loadFundDetails before it calls loadAdvertisement. When true, showAdvertisement
     * adds no header.
     */
    private boolean hasFundRecords;
    private void loadFundDetails() {
        // Asks for page 0 of type-0 records, 30 per page. Any record removes the existing header
        // and sets the flag. Success or failure, loadAdvertisement runs next, so the flag is
        // always settled before the advertisement answer arrives.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 0);
            jsonObject.put("type", 0);
            jsonObject.put("page_size", 30);
            RetrofitManager.getInstance()
                    .createApi()
                    .getOrderFund(RequestEncrypter.encrypt(jsonObject.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<List<FundDetailBean>>() {
                        @Override
                        public void onSuccess(List<FundDetailBean> result) {
                            if (result != null && result.size() > 0) {
                                if (adapter != null && adapter.getHeaderLayoutCount() > 0) {
                                    adapter.removeAllHeaderView();
                                }
                                hasFundRecords = true;
                            } else {
                                hasFundRecords = false;
                            }
                            loadAdvertisement();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            hasFundRecords = false;
                            loadAdvertisement();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advertisement header inflated in showAdvertisement.
     */
    View headerView;
    /**
     * 展示广告页
     * @param advertisement 数据
     */
    private void showAdvertisement(AdvertisementBean advertisement) {
        // The header is skipped when the adapter does not exist yet or when the user has fund
        // records.
        if (adapter == null) {
            return;
        }
        if (hasFundRecords) {
            return;
        }
        // A header is added only when none exists, so repeated resumes never stack several
        // advertisements.
        if (adapter.getHeaderLayoutCount() == 0) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_havewarehouse_list, null);
            ImageView image_recharge = headerView.findViewById(R.id.image_recharge);
            // The height keeps the 350:94 ratio of the width. With a 1080-pixel screen this is
            // 1070 × 94 / 350, a height of 287.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ClickUtils.getScreenWidth(getActivity())-10,
                    (ClickUtils.getScreenWidth(getActivity())-10)*94/350);
            image_recharge.setLayoutParams(lp);
            // The image loads from the advertisement's URL, with the recharge drawable as the
            // fallback.
            ImageLoader.load(getContext(), advertisement.images, image_recharge,
                    R.drawable.ic_havedwarehouse_recharge);
            adapter.addHeaderView(headerView);
            // Opens the advertisement's link, ignoring fast repeated taps.
            image_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        AppUtils.openLink(getActivity(), advertisement.url);
                    }
                }
            });
        }
    }

    /**
     * 处理过夜
     */
    private void toggleHoldNight(OrdersBean bean) {
        // Sends the opposite of the current state: holdNight 1 sends false and any other value
        // sends true.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", bean.getOrderId());
            jsonObject.put("holdNight", bean.getHoldNight() == 1 ? false : true);
            RetrofitManager.getInstance().createApi()
                    .holdOvernight(RequestEncrypter.encrypt(jsonObject.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The toast text is chosen from the old value before setHoldNight
                            // flips it, so these two lines must stay in this order. The list is
                            // then redrawn and reloaded from the server.
                            LoadingDialog
                                    .ToastUtil.show(bean.getHoldNight() == 1 ? "关闭过夜，当日收盘平仓" : "开启过夜");
                            bean.setHoldNight(bean.getHoldNight() == 1 ? 0 : 1);
                            adapter.notifyDataSetChanged();
                            loadOrders();
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 修改止损位
     */
    private void showSetLimitDialog(OrdersBean bean) {
        // The views are bound before the popup is built, so the listeners are in place when it
        // appears.
        View view
                = LayoutInflater.from(getActivity())
                .inflate(R.layout.popup_set_limit, null);
        bindSetLimitDialog(view, bean);
        setLimitDialog = new PopupDialog.PopupBuilder(getActivity())
                .setView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .build();
        setLimitDialog.show(getActivity());
    }

    /**
     *
     * @param view 通过这个拿到dialog中需要赋值的控件
     * @param bean 数据源
     */
    private void bindSetLimitDialog(View view, OrdersBean bean) {
        TextView txt_open_price = view.findViewById(R.id.txt_open_price);
        TextView old_stoploss_price = view.findViewById(R.id.txt_stoploss_price);
        TextView old_stopprofit_price = view.findViewById(R.id.txt_stopprofit_price);
        // Integer-price products show the open price parsed as an int. Both branches show the
        // stored profit and loss limit prices only when they are not 0.
        if (AppState.isIntegerPrice(bean.getTypeId()+"") && !TextUtils.isEmpty(bean.getOpenPrice())) {
            PriceFormatter.setPriceText(getActivity(), txt_open_price, R.color.color_212122,
                    Integer.parseInt(bean.getOpenPrice())+"");
            if (bean.getProfitLimitPrice() != 0) {
                PriceFormatter.setPriceText(getActivity(), old_stopprofit_price, R.color.color_212122,
                        bean.getProfitLimitPrice()+"");
            }
            if (bean.getLossLimitPrice() != 0) {
                PriceFormatter.setPriceText(getActivity(), old_stoploss_price, R.color.color_212122,
                        bean.getLossLimitPrice()+"");
            }
        } else if (!TextUtils.isEmpty(bean.getOpenPrice())) {
            if (!TextUtils.isEmpty(bean.getOpenPrice())) {
                PriceFormatter.setPriceText(getActivity(), txt_open_price, R.color.color_494A4B,
                        Float.parseFloat(bean.getOpenPrice()));
            }
            if (bean.getProfitLimitPrice() != 0) {
                PriceFormatter.setPriceText(getActivity(), old_stopprofit_price, R.color.color_212122,
                        Float.parseFloat(bean.getProfitLimitPrice()+""));
            }
            if (bean.getLossLimitPrice() != 0) {
                PriceFormatter.setPriceText(getActivity(), old_stoploss_price, R.color.color_212122,
                        Float.parseFloat(bean.getLossLimitPrice()+""));
            }
        }

        // 当前止损
        final TextView old_losslimit_size = view.findViewById(R.id.old_losslimit_size);
        // The current stop-loss and take-profit percentages come straight from the order's
        // strings, with "%" appended.
        old_losslimit_size.setText(getActivity().getResources().getString(R.string.txt_losslimit_size, bean.getLossLimit() + "%"));
        // 当前止盈
        final TextView old_profitlimit_size = view.findViewById(R.id.old_profitlimit_size);
        old_profitlimit_size.setText(getActivity().getResources().getString(R.string.txt_profitlimit_size, bean.getProfitLimit() + "%"));
        // 止损位
        TextView txt_losslimit_size = view.findViewById(R.id.txt_losslimit_size);
        // The tags hold the percentages modifyLimits will send. They start from the order's
        // current values, so confirming without moving a slider sends those values unchanged.
        old_losslimit_size.setTag(Integer.parseInt(bean.getLossLimit()));
        // 损失金额
        final TextView txt_loss_money = view.findViewById(R.id.txt_loss_money);
        // Loss amount is amount × lossLimit / 100. For example, an amount of 200 at 30 gives 60,
        // shown with a minus sign; the profit amount below uses the same rule.
        txt_loss_money.setText("(-" + PriceFormatter.formatAmount(Float.parseFloat(bean.getAmount()) *
                Float.parseFloat(bean.getLossLimit()) / 100) + ")");
        // 利润金额
        final TextView txt_profit_money = view.findViewById(R.id.txt_profit_money);
        txt_profit_money.setText("(+" + PriceFormatter.formatAmount(Float.parseFloat(bean.getAmount()) *
                Float.parseFloat(bean.getProfitLimit()) / 100) + ")");
        // 止损滑块
        SeekBar losslimit_size_bar = view.findViewById(R.id.seekBar_less);
        // Slider steps 0 to 7 map to (step + 1) × 10 percent, capped at 75. A stored limit L
        // starts at step (L − 10) / 10, and anything above 70 starts at 7. For example, 50 starts
        // at step 4, which shows 50%; step 7 gives 80, shown as 75.
        losslimit_size_bar.setMax(7);

        if (Integer.parseInt(bean.getLossLimit()) > 70) {
            losslimit_size_bar.setProgress(7);
        } else {
            losslimit_size_bar.setProgress((Integer.parseInt(bean.getLossLimit()) - 10) / 10);
        }
        // The label shows the slider's upper end, which is the 75% cap.
        txt_losslimit_size.setText("75%");

        losslimit_size_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the slider updates the label, the tag, the loss amount and the stop price
                // together.
                int losspercent = (progress+1)*10;
                // 最多75%
                if (losspercent > 75) {
                    losspercent = 75;
                }
                old_losslimit_size.setText(getActivity().getResources()
                        .getString(R.string.txt_losslimit_size, losspercent + "%"));
                old_losslimit_size.setTag(losspercent);
                // 损失金额
                stopLossAmount = losspercent * Float.parseFloat(bean.getAmount()) / 100;
                txt_loss_money.setText("(-" + PriceFormatter.formatAmount(stopLossAmount) + ")");
                // 计算止损价格
                // 买入得出的止损
                if (bean.getFlag() == 0) {
                    // A buy's stop price is the open price minus amount / fluPrice / quantity; a
                    // sell adds it instead. Example: amount 100 at 50% gives 50, and with open
                    // 3000, fluPrice 10 and quantity 1 a buy stops at 2995 and a sell at 3005.
                    stopLossPrice = Float.parseFloat(bean.getOpenPrice()) - stopLossAmount / bean.getFluPrice() / bean.getQuantity();
                    // Integer-price products drop the fractional part of the computed price;
                    // others go through formatPrice.
                    if (AppState.isIntegerPrice(bean.getTypeId()+"")) {
                        old_stoploss_price.setText(stopLossPrice.intValue()+"");
                    } else {
                        old_stoploss_price.setText(PriceFormatter.formatPrice(stopLossPrice)+"");
                    }
                } else {
                    // 卖出
                    stopLossPrice = Float.parseFloat(bean.getOpenPrice()) + stopLossAmount / bean.getFluPrice() / bean.getQuantity();
                    if (AppState.isIntegerPrice(bean.getTypeId()+"")) {
                        old_stoploss_price.setText(stopLossPrice.intValue()+"");
                    } else {
                        old_stoploss_price.setText(PriceFormatter.formatPrice(stopLossPrice)+"");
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
        // 止盈上限
        final TextView txt_profitlimit_size = view.findViewById(R.id.txt_profitlimit_size);
        // 原止盈位置
        old_profitlimit_size.setTag(Integer.parseInt(bean.getProfitLimit()));
        // 止盈滑块
        SeekBar profitlimit_size_bar = view.findViewById(R.id.seekBar_add);
        // Integer-price products get steps 0 to 19, up to 200%. Others get steps 0 to 9, up to
        // 100%.
        if (AppState.isIntegerPrice(bean.getTypeId()+"")) {
            profitlimit_size_bar.setMax(19);
            txt_profitlimit_size.setText("200%");
        } else {
            profitlimit_size_bar.setMax(9);
            txt_profitlimit_size.setText("100%");
        }
        // Starts at (profitLimit − 10) / 10. For example, 100 gives step 9.
        profitlimit_size_bar.setProgress((Integer.parseInt(bean.getProfitLimit()) - 10) / 10);
        profitlimit_size_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The percentage is (step + 1) × 10, written to both the label and the tag.
                old_profitlimit_size.setText(getActivity().getResources().getString(R.string.txt_profitlimit_size, (progress + 1) * 10 + "%"));
                old_profitlimit_size.setTag((progress + 1) * 10);
                // 利润计算
                profitAmount = Float.parseFloat(bean.getAmount()) * (progress + 1) * 10 / 100;
                txt_profit_money.setText("(+" + PriceFormatter.formatAmount(profitAmount) + ")");
                // 计算利润价格
                // 买入
                if (bean.getFlag() == 0) {
                    profitPrice = Float.parseFloat(bean.getOpenPrice()) + profitAmount / bean.getFluPrice() / bean.getQuantity();
                    if (AppState.isIntegerPrice(bean.getTypeId()+"")) {
                        old_stopprofit_price.setText(profitPrice.intValue()+"");
                    } else {
                        old_stopprofit_price.setText(PriceFormatter.formatPrice(profitPrice)+"");
                    }
                } else {
                    // 卖出
                    profitPrice = Float.parseFloat(bean.getOpenPrice()) - profitAmount / bean.getFluPrice() / bean.getQuantity();
                    if (AppState.isIntegerPrice(bean.getTypeId()+"")) {
                        old_stopprofit_price.setText(profitPrice.intValue()+"");
                    } else {
                        old_stopprofit_price.setText(PriceFormatter.formatPrice(profitPrice)+"");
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

        // 确定
        view.findViewById(R.id.txt_determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the two tag percentages. A fast repeated tap is ignored so the change is
                // not submitted twice.
                if (!ClickUtils.isFastClick()) {
                    modifyLimits(bean,
                            (int) old_profitlimit_size.getTag(), (int) old_losslimit_size.getTag());
                }
            }
        });
        // 取消
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; no request is sent.
                if (setLimitDialog != null && setLimitDialog.isShowing()) {
                    setLimitDialog.dismiss();
                }
            }
        });
    }
    //止损金额
    Float stopLossAmount;
    //止损价位
    Float stopLossPrice;
    //止盈金额
    Float profitAmount;
    //止盈价位
    Float profitPrice;

    /**
     * Parses the order id to an Integer and sends the take-profit and stop-loss percentages in an
     * encrypted fastjson body.
     */
    private void modifyLimits(OrdersBean bean, int pro_limit, int loss_limit) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("order_id", Integer.valueOf(bean.getOrderId()));
        jsonObject.put("profitLimit", pro_limit);
        jsonObject.put("lossLimit", loss_limit);
        RetrofitManager.getInstance().createApi().getLossProfit(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The update is applied only if the popup is still showing. The bean's
                        // limits are updated locally so the list redraws at once, and then the
                        // orders are reloaded from the server.
                        if (setLimitDialog != null && setLimitDialog.isShowing()) {
                            setLimitDialog.dismiss();
                            bean.setProfitLimit(String.valueOf(pro_limit));
                            bean.setLossLimit(String.valueOf(loss_limit));
                            adapter.notifyDataSetChanged();
                            LoadingDialog.ToastUtil.show("修改成功");
                            loadOrders();
                            UmengUtils.onEvent(getActivity(),
                                    UmengEnum.DEAL_HOLD_MODIFY_SUCCESS);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure, the popup closes if it is open, an error analytics event is
                        // logged, and the server's message is shown.
                        if (setLimitDialog != null && setLimitDialog.isShowing()) {
                            setLimitDialog.dismiss();
                        }
                        UmengUtils.onEvent(getActivity(),
                                UmengEnum.DEAL_HOLD_MODIFY_ERROR);
                        LoadingDialog.ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Anchor for the guide popup, supplied by the adapter through onViewClick. showGuide and event
     * 83 do nothing while it is null.
     */
    private View hostView;
    @Override
    public void onViewClick(View view) {
        hostView = view;
    }
}
