/*
 * Shows the tradable product list with the user's available balance and total floating profit, and
 * opens a product's detail page on tap. Each resume first shows the product list cached in
 * Reservoir, then fetches it from the network; a non-empty reply replaces the shared
 * AppState.productList, is shown, and is written back to the cache. Messages arriving in onMessage
 * update the floating total, redraw the list, or mark which products have open orders, using the
 * orders kept in a field. The adapter, given this fragment as its listener, reports a y value
 * through onPositionSelected, which may show a one-time guide popup at that offset.
 */
package com.ralbetor.taojin.ui.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.google.gson.reflect.TypeToken;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TransactionQuotesAdapterNew;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.callback.PositionListener;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.activity.RechargeActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.PopupDialog;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class TransactionQuotesFragment extends CommonFragment implements PositionListener {

    @BindView(R.id.txt_Available_money)
    TextView txtAvailableMoney;
    @BindView(R.id.txt_all_floating_money)
    TextView txtAllFloatingMoney;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.txt_latest_price)
    TextView txtLatestPrice;

    /**
     * Kept across view recreation so the layout is inflated, bound and initialised only once;
     * later onCreateView calls return this same view.
     */
    private View rootView;
    private TransactionQuotesAdapterNew productAdapter;
    /**
     * Last y value received in onPositionSelected, passed as the final showAt argument when the
     * guide popup is shown.
     */
    private int anchorY;

    /**
     * Latest open orders from message 49; kept until another such message carries an entity, and
     * read by markHeldProducts on every list refresh.
     */
    List<OrdersBean> orders;
    /**
     * Built by showGuide; checked there so no new popup is built while one is showing, and
     * dismissed by the buttons wired in setupGuideButtons.
     */
    PopupDialog guidePopup;
    /**
     * Full generic type handed to Reservoir.get so the cached value is read back as an
     * ETListResultEntity.
     */
    Type productListType = new TypeToken<ETListResultEntity>() {}.getType();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Binding and initViews run only for the first inflation; the layout is inflated without a
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transaction_quotes, null);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balance and product list are refreshed on each resume, not only when the view is first
        // created.
        updateBalanceText();
        loadProducts();
        // Paired with onPageEnd in onPause so the tracked page time covers only the resumed
        // period.
        MobclickAgent.onPageStart("TransactionQuotesFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TransactionQuotesFragment");
    }

    /**
     * 更新余额与浮动盈亏文本。
     */
    private void updateBalanceText() {
        // Logged out, both totals show dashes; logged in, only the available money is set here,
        // and the floating total is filled by message 5 in onMessage.
        if (AppUtils.isLogin()) {
            PriceFormatter.setMoneyText(getContext(), txtAvailableMoney, R.color.black,
                    Float.parseFloat((UserSession.UserData.balance + "")));
        } else {
            txtAvailableMoney.setText("-----");
            txtAllFloatingMoney.setText("-----");
        }
    }

    private void initViews() {
        AppUtils.applyFont(txtAvailableMoney, getActivity());
        AppUtils.applyFont(txtAllFloatingMoney, getActivity());


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        productAdapter = new TransactionQuotesAdapterNew(getActivity(), R.layout.list_transaction_quotes);
        // The adapter reports y values back to this fragment through onPositionSelected.
        productAdapter.setHeightListener(this);
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!ClickUtils.isFastClick()){
                    // The analytics event is sent only for a product with a non-empty name; the
                    // detail page is opened either way, with the product's id under "product_id".
                    if (productAdapter!=null&&productAdapter.getItem(position)!=null&&!TextUtils.isEmpty(productAdapter.getItem(position).name)){
                        UmengUtils.onEvent(getContext(), UmengEnum.DEAL_MARKET_PRODUCT_CLICK,productAdapter.getItem(position).name);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product_id",productAdapter.getItem(position).id);
                    openActivity(ProductDetailActivity_K.class,bundle);
                }
            }
        });
    }

    private void showGuide(final View anchor) {

        // A new popup is built only when none exists or the previous one is not showing, and only
        // while the "guide_two" preference is still false.
        if ( guidePopup == null || !guidePopup.isShowing()) {

            if (!PreferenceUtils.getBoolean(getActivity(), "guide_two", false)) {

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_newcomerguide_go_kline, null);

                setupGuideButtons(view);

                // Example: a screen width of 1080 gives (1080 - 22) / 2.8 * 0.8 ≈ 302.3, so
                // intValue() yields 302.
                Float imageWidth = (((ClickUtils.getScreenWidth(getActivity()))- 22) /2.8f) *0.8f;

                guidePopup = new PopupDialog
                        .PopupBuilder(getActivity())
                        .setView(view)
                        .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setTouchable(true)
                        .build();

                // When data is not ready or the page is hidden, the built popup stays unshown and
                // the flag stays false, so the next call builds and tries it again.
                if (AppState.isDataReady&& AppState.isPageVisible) {
                    // The third argument is -(content height - imageWidth) / 2 in integer math; a
                    // content height of 500 with imageWidth 302 gives -(198) / 2 = -99.
                    guidePopup.showAt(
                            getActivity(),
                            anchor,
                            -(guidePopup.getContentHeight() - imageWidth.intValue()) / 2,
                            anchorY
                    );
                    // The flag is saved as soon as the popup shows, so the guide never returns
                    // even if it is closed right away.
                    PreferenceUtils.putBoolean(getActivity(), "guide_two", true);
                    productAdapter.dismissGuide();
                }
            }


        }
    }


    /**
     * The content image dismisses the popup and opens the first listed product; the close image
     * only dismisses it.
     */
    private void setupGuideButtons(View v) {
        ImageView imageView = v.findViewById(R.id.image_content);
        imageView.setImageResource(R.drawable.ic_newcomerguide_gokline);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()){
                    if (guidePopup != null && guidePopup.isShowing()) {
                        guidePopup.dismiss();
                    }
                    // As with row taps, the event needs a non-empty name, but the first product's
                    // page opens regardless.
                    if (productAdapter!=null&&productAdapter.getItem(0)!=null&&!TextUtils.isEmpty(productAdapter.getItem(0).name)){
                        UmengUtils.onEvent(getContext(), UmengEnum.DEAL_MARKET_PRODUCT_CLICK,productAdapter.getItem(0).name);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product_id", productAdapter.getItem(0).id);
                    openActivity(ProductDetailActivity_K.class, bundle);
                }
            }
        });

        v.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                }
            }
        });
    }


    /**
     * 加载品种列表，从缓存或者网络。
     */
    private void loadProducts() {
        try {
            // The cached list is read first so something can be shown before the network reply.
            if (Reservoir.contains("reservoir_key_products")) {
                AppState.productList = Reservoir.get("reservoir_key_products", productListType);
                // An empty or missing cached list is stored in AppState but not shown.
                if (AppState.productList!=null&&AppState.productList.products!=null&&AppState.productList.products.size()>0){
                    refreshProducts();
                }


            }
        } catch (IOException e) {
            // A cache read failure is only logged; the network fetch below still runs.
            e.printStackTrace();
        }

        // The subscription is handed to addDisposable; the reply arrives on the scheduler chosen
        // by applySchedulers.
        addDisposable(RetrofitManager.getInstance().createApi()
                .getEtList()
                .compose(RxSchedulers.<ETListResultEntity>applySchedulers())
                .subscribeWith(new HttpCallback<ETListResultEntity>() {
                    @Override
                    public void onSuccess(ETListResultEntity result) {
                        // A null or empty reply leaves the shared list and whatever the cache
                        // showed unchanged.
                        if (result!=null&&result.products!=null&&result.products.size()>0){
                            AppState.productList = result;
                            refreshProducts();
                            // The list is shown before it is cached, so display does not wait on
                            // the write.
                            cacheProducts(result);
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure only the server message is shown; the cached list, if any,
                        // stays on screen.
                        ToastUtil.show(message);
                    }
                }));
    }

    /**
     * 将品种列表缓存起来。
     */
    private void cacheProducts(ETListResultEntity result) {
        // Writes under the same key loadProducts reads; the write is asynchronous and both
        // callbacks are empty, so a failed write goes unreported and the next read finds the older
        // entry or none.
        Reservoir.putAsync("reservoir_key_products", result, new ReservoirPutCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 显示品种列表。
     */
    private void refreshProducts() {
        // The shared instance replaces the shown list, then markHeldProducts marks the held ones.
        productAdapter.setNewData(AppState.productList.products);
        markHeldProducts();
    }


    /**
     * Bound to both views by the ViewBinding class, which forwards their clicks here.
     */
    @OnClick({R.id.txt_Recharge, R.id.lin_goto_market_analysis})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lin_goto_market_analysis://进入行情分析
                // The flag is set before the link opens.
                AppState.jumpToMarket = true;
                AppUtils.openLink(getActivity(), "app://www.broker.example/native?name=home&index=2");
                UmengUtils.onEvent(getActivity(), UmengEnum.DEAL_MARKET_BBS);
                break;
            case R.id.txt_Recharge://充值
                if(!ClickUtils.isFastClick()){
                    // Opening the recharge page with "to_recharge" = "from_market" and sending the
                    // event happen only inside onLoggedIn.
                    AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            Bundle bundle = new Bundle();
                            bundle.putString("to_recharge", "from_market");
                            openActivity(RechargeActivity.class, bundle);
                            UmengUtils.onEvent(getContext(), UmengEnum.DEAL_MARKET_RECHARGE);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onMessage(final int requestCode, final Bundle data) {
        super.onMessage(requestCode, data);
        switch (requestCode) {
            // Example of the colour choice: 12.5 is drawn in color_ff5050, -3 in color_00B928 and
            // 0 in color_212122; the final else is reached only for NaN, which fails every
            // comparison.
            case 5://更新所有浮动盈亏
                if (data.containsKey("AllFloatingMoney")) {
                    if (data.getFloat("AllFloatingMoney") == 0f) {
                        PriceFormatter.setFloatingText(getActivity(), txtAllFloatingMoney, R.color.color_212122, 0f);
                    } else if (data.getFloat("AllFloatingMoney") > 0f) {
                        PriceFormatter.setFloatingText(getActivity(), txtAllFloatingMoney, R.color.color_ff5050, data.getFloat("AllFloatingMoney"));
                    } else if (data.getFloat("AllFloatingMoney") < 0f) {
                        PriceFormatter.setFloatingText(getActivity(), txtAllFloatingMoney, R.color.color_00B928, data.getFloat("AllFloatingMoney"));
                    } else {
                        PriceFormatter.setFloatingText(getActivity(), txtAllFloatingMoney, R.color.color_212122, data.getFloat("AllFloatingMoney"));
                    }
                }

                // The available money is redrawn even when the message has no floating total.
                PriceFormatter.setMoneyText(getContext(), txtAvailableMoney, R.color.color_212122, Float.parseFloat((UserSession.UserData.balance + "")));
                break;
            case 19://刷新列表


                // Redraws the rows from the adapter's current data without loading anything new.
                productAdapter.notifyDataSetChanged();
                break;
            case 49://持仓列表变化
                if (data.containsKey("entity")) {
                    // The entity must be a serializable List of OrdersBean; it replaces orders and
                    // the marks are recomputed.
                    orders = (List<OrdersBean>) data.getSerializable("entity");
                    markHeldProducts();
                } else {
                    // Without an entity every mark is cleared, but orders keeps its previous list,
                    // so a later refreshProducts marks products from that list again.
                    if (productAdapter!=null&&productAdapter.getData()!=null&&productAdapter.getData().size()>0){
                        for (int i = 0; i < productAdapter.getData().size(); i++) {
                            productAdapter.getData().get(i).isHaved = false;
                        }
                        productAdapter.notifyDataSetChanged();
                    }

                }
                break;
        }
    }

    //标记有仓位的品种
    private void markHeldProducts() {
        // With no orders, every mark is cleared; with orders, each product is marked when some
        // order's type id matches its id.
        if (orders != null && orders.size() > 0) {
            if (productAdapter != null) {
                if (productAdapter.getData() != null && productAdapter.getData().size() > 0) {
                    // Each product is reset to unmarked first, so products whose orders are gone
                    // lose their mark.
                    for (int i = 0; i < productAdapter.getData().size(); i++) {
                        productAdapter.getData().get(i).isHaved = false;
                        for (OrdersBean entity : orders) {
                            // The type id is turned into a string before comparing: an order with
                            // type id 7 marks the product whose id is "7".
                            if (productAdapter.getData().get(i).id.equals(String.valueOf(entity.getTypeId()))) {
                                productAdapter.getData().get(i).isHaved = true;
                                break;
                            }
                        }
                    }
                    productAdapter.notifyDataSetChanged();
                } else {
                    // With an empty adapter the shared list is loaded without marking on this
                    // pass; refreshProducts avoids this by setting the data before calling here.
                    productAdapter.setNewData(AppState.productList.products);
                }

            }
        } else {
            if (productAdapter != null) {
                if (productAdapter.getData() != null && productAdapter.getData().size() > 0) {
                    for (int i = 0; i < productAdapter.getData().size(); i++) {
                        productAdapter.getData().get(i).isHaved = false;
                    }
                    productAdapter.notifyDataSetChanged();
                } else {
                    productAdapter.setNewData(AppState.productList.products);
                }

            }
        }

    }


    @Override
    public void onPositionSelected(int y) {
        // The y value is stored even when the guide is not shown, so a later showGuide still uses
        // the latest one.
        anchorY = y;
        if (anchorY > 0&& AppState.isDataReady&& AppState.isPageVisible) {
            // A zero delay defers showGuide to a later main-thread pass instead of running it
            // inside the adapter's callback.
            txtLatestPrice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide(txtLatestPrice);
                }
            }, 0);
        }
    }
}
