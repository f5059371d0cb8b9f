/*
 * Lists the user's unused coupons and, on a tap, opens the product detail screen for the product
 * that the coupon's amount maps to. The view is inflated once and cached in rootView, and the
 * coupon-rules and balance requests start together with no ordering between them. The balance
 * response fills the adapter and the shared session data. The rules response fills couponRules,
 * which only onVoucherClick reads. Refresh and load-more are both switched off, so data is loaded
 * only when rootView is first built.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.VoucherAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.CouponEntity;
import com.ralbetor.taojin.entity.CouponRuleBean;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * initViews registers this fragment as the adapter's click listener, which is how onVoucherClick
 * receives taps.
 */
public class UnusedVouchersFragment extends CommonFragment implements VoucherAdapter.VoucherClickListener {
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private VoucherAdapter voucherAdapter;

    /**
     * Starts empty and is replaced only by a non-empty rules response, so a tap before that
     * response, or after an empty or failed one, opens nothing.
     */
    private List<CouponRuleBean> couponRules = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeping rootView means a later onCreateView returns the same views without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vouchers, null);

            initViews();

            loadData();
        }

        return rootView;
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.SmartRefreshLayout);
        // With both gestures off the list is never reloaded from this screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_root);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        voucherAdapter = new VoucherAdapter(getActivity());
        voucherAdapter.setVoucherClickListener(this);

        recyclerView.setAdapter(voucherAdapter);
    }

    private void loadData() {
        loadCouponRules();

        loadBalance();
    }

    private void loadBalance() {
        RetrofitManager.getInstance().createApi().getBalance().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<UserBalanceBean>() {
            @Override
            public void onSuccess(UserBalanceBean data) {
                if (data != null) {
                    // Besides updating the list, this writes balance and coupons into
                    // UserSession.UserData. An empty coupon list is stored as null.
                    UserSession.UserData.setBalance(data.getBalance());

                    if (data.getCoupons() != null && data.getCoupons().size() > 0) {
                        UserSession.UserData.setCouponList(data.getCoupons());
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        voucherAdapter.replaceItems(data.getCoupons());
                    } else {
                        UserSession.UserData.setCouponList(null);
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A null body shows the empty view but leaves UserSession untouched.
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String message) {
                // On error the views keep whatever visibility they already had.
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void onVoucherClick(CouponEntity couponEntity) {
        // Taps are ignored until AppState holds at least one product.
        if (AppState.productList != null && AppState.productList.products != null && AppState.productList.products.size() > 0) {
            Bundle bundle = new Bundle();

            if (couponRules != null && couponRules.size() > 0) {
                for (int i = 0; i < couponRules.size(); i++) {
                    CouponRuleBean ruleBean = couponRules.get(i);
                    // The first rule whose couponAmount equals the coupon's amount and that names
                    // a product wins. For example, a coupon of amount 10 with rules for 5 and 10
                    // opens the product of the 10 rule.
                    if(couponEntity.getAmount() == ruleBean.couponAmount && !TextUtils.isEmpty(ruleBean.prodId)){
                        bundle.putString("product_id", ruleBean.prodId);
                        openActivity(ProductDetailActivity_K.class, bundle);
                        break;
                    }
                }

                // Sent whenever rules exist, whether or not a matching rule opened a screen.
                EventSender.send(23);
            }
        }
    }

    private void loadCouponRules() {
        RetrofitManager.getInstance().createApi().getCouponRules().compose(RxSchedulers.applySchedulers()).subscribe(new HttpCallback<List<CouponRuleBean>>() {
            @Override
            public void onSuccess(List<CouponRuleBean> couponRuleBeans) {
                // An empty or failed response keeps the earlier rules.
                if (couponRuleBeans != null && couponRuleBeans.size() > 0) {
                    couponRules.clear();
                    couponRules.addAll(couponRuleBeans);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
}
