/*
 * Hosts the trading screen as four child pages in a ViewPagerEx that cannot be swiped and is
 * driven by a SlidingTabLayout. The views are built once, and the cached root is returned on later
 * onCreateView calls. Every page except index 0 needs a login: tab selection, page scrolling and
 * onResume all fall back to tab 0 when AppUtils.isLogin() is false, and logged-in visits refresh
 * the balance into UserSession. Shared AppState flags let other code queue a trade-tip dialog or a
 * jump to the holdings tab for the next onResume, and onMessage codes switch tabs at once or after
 * 100 ms.
 */
package com.ralbetor.taojin.ui.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TabAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.PagerBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.resource.ResourceUtils;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;
import com.ralbetor.taojin.views.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易主界面（含SlidingTab：行情/持仓/挂单/成交记录）
 */
public class HomeTransactionFragment extends CommonFragment {

    /**
     * Filled from R.id.tab_layout when the view is bound and set to null again by unbind, so code
     * that runs later, such as delayed posts, checks it for null.
     */
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPagerEx mViewPager;

    /**
     * Page list handed to TabAdapter; it is filled only once because setupTabsAndPager runs only
     * when rootView is first created.
     */
    private List<PagerBean> pagerItems = new ArrayList<>();

    /**
     * Kept when the view is recreated so the tabs, pager and child fragments are built only on the
     * first onCreateView.
     */
    private View rootView;
    // 防止 mTabLayout.setCurrentTab 触发 onPageScrolled 时重入
    private int tabSwitchGuard = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_transaction, null);
            ButterKnife.bind(this, rootView);

            setupViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeTransactionFragment");
        EventSender.send(4);
        // Logged-out users are pushed back to the quotes tab; logged-in users get a fresh balance
        // request.
        syncTabWithLogin();
        if (AppState.tradeTipPending) {
            showTradeTip();
        }
        if (AppState.tabJumpPending) {
            // The flag is cleared before posting, so each request produces one jump to the
            // holdings tab (index 1) rather than a jump on every resume.
            AppState.tabJumpPending = false;
            if (rootView != null) {
                // Posted 100 ms later, and the bound views are null-checked inside because unbind
                // may have cleared them by the time it runs.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTabLayout != null && mViewPager != null) {
                            // Both the tab strip and the pager are moved so they agree on index 1.
                            mTabLayout.setCurrentTab(1);
                            mViewPager.setCurrentItem(1);
                        }
                    }
                }, 100);
            }
        }
    }

    private void showTradeTip() {
        DialogUtils.showCloseHouseDialog(getActivity(), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                EventSender.send(64);
            }
        });
        // The flag is reset as soon as the dialog is requested, whether or not it is confirmed, so
        // it appears once per request; confirming only adds event 64.
        AppState.tradeTipPending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so each visible period is recorded as a start and an
        // end.
        MobclickAgent.onPageEnd("HomeTransactionFragment");
    }

    /** 同步 Tab 选中状态与登录状态 */
    private void syncTabWithLogin() {
        if (!AppUtils.isLogin()) {
            // Only moves when a login-only tab (index above 0) is current, which avoids a needless
            // setCurrentTab.
            if (mTabLayout != null && mTabLayout.getCurrentTab() > 0) {
                mTabLayout.setCurrentTab(0);
            }
        } else {
            loadUserBalance();
        }
    }

    private void setupViews(View rootView) {
        setupTabsAndPager();
    }

    private void setupTabsAndPager() {
        mViewPager.setScrollEnabled(false); //禁止viewpager左右滑

        int screenWidth = ClickUtils.getScreenWidth(getActivity());
        // Tab width in dp is a quarter of the screen width: for example, a 360 dp screen gives 90
        // dp tabs, and 90 / 4 gives an indicator width of 22 (22.5 truncated).
        int tabWidth = (int) (ClickUtils.px2dp(getActivity(), screenWidth) / 4.0f);
        mTabLayout.setTabWidth(tabWidth);

        int indicatorWidth = (int) (tabWidth / 4f);
        mTabLayout.setIndicatorWidth(indicatorWidth);

        //缓存几个Fragment
        mViewPager.setOffscreenPageLimit(2);

        // The string array needs at least four entries; with fewer, the titles lookups below throw
        // ArrayIndexOutOfBoundsException.
        String[] titles = ResourceUtils.getStringArray(R.array.transaction_arrays);
        TransactionQuotesFragment quotesFragment = new TransactionQuotesFragment();
        TransactionHavedWarehouseFragmentNew havedWarehouseFragment = new TransactionHavedWarehouseFragmentNew();
        PendingOrderFragment pendingOrderFragment = new PendingOrderFragment();
        TransactionDealFragmentNew transactionDealFragment = new TransactionDealFragmentNew();
        PagerBean pagerBean1 = new PagerBean(titles[0], quotesFragment);
        PagerBean pagerBean2 = new PagerBean(titles[1], havedWarehouseFragment);
        PagerBean pagerBean3 = new PagerBean(titles[2], pendingOrderFragment);
        PagerBean pagerBean4 = new PagerBean(titles[3], transactionDealFragment);

        // The add order fixes the tab indices: 0 quotes, 1 holdings, 2 pending orders, 3 deal
        // records. onTabSelect, onMessage and the delayed jump in onResume all rely on
        // these indices.
        pagerItems.add(pagerBean1);
        pagerItems.add(pagerBean2);
        pagerItems.add(pagerBean3);
        pagerItems.add(pagerBean4);
        // Using the child fragment manager ties the four pages to this fragment's lifecycle.
        TabAdapter tabAdapter = new TabAdapter(getActivity(), getChildFragmentManager(), pagerItems);
        mViewPager.setAdapter(tabAdapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //需要登录的界面
                if (position != 0) {
                    // A logged-out tap on a login-only tab snaps back to quotes and opens
                    // LoginActivity; the events and switch below still run with the tapped
                    // position.
                    if (!AppUtils.isLogin()) {
                        mTabLayout.setCurrentTab(0);
                        openActivity(LoginActivity.class);
                    }

                    // Event 72 is sent for the pending-orders tab only during market hours;
                    // PendingOrderHistoryFragment.onMessage handles the same code by reloading
                    // page 1.
                    if (AppUtils.isMarketOpen() && position == 2) {
                        EventSender.send(72);
                    }
                }

                // Sent on every selection, including the quotes tab.
                EventSender.send(2);

                // Tabs 0 and 1 refresh the balance; tab 2 has no case here, so it records no
                // analytics event and loads no balance.
                switch (position) {
                    case 0:
                        loadUserBalance();
                        UmengUtils.onEvent(getContext(), UmengEnum.DEAL_MARKET_CLICK);
                        break;
                    case 1:
                        // Event 83 is sent only while the "guide_three" preference is unset (it
                        // defaults to false).
                        if (!PreferenceUtils.getBoolean(getActivity(), "guide_three", false)) {
                            EventSender.send(83);
                        }
                        loadUserBalance();
                        UmengUtils.onEvent(getContext(), UmengEnum.DEAL_HOLD_POSITION_CLICK);
                        break;
                    case 3:
                        UmengUtils.onEvent(getContext(), UmengEnum.DEAL_MAKE_BARGAIN);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabUnselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 未登录时拉回第一个 Tab，tabSwitchGuard 防止重入
                if (position == 0 && tabSwitchGuard == 0) {
                    // Set to 1 before the call and back to 0 after, so a nested onPageScrolled
                    // raised synchronously by setCurrentTab skips this block instead of recursing.
                    tabSwitchGuard = 1;
                    if (!AppUtils.isLogin()) {
                        mTabLayout.setCurrentTab(0);
                    }
                    tabSwitchGuard = 0;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // AppState.homeTabSelected is true only while the quotes page is selected.
                if (position == 0) {
                    AppState.homeTabSelected = true;
                } else {
                    AppState.homeTabSelected = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadUserBalance() {
        // The subscription is registered through the base class's addDisposable; a failure or a
        // null bean leaves the stored balance unchanged.
        addDisposable(RetrofitManager.getInstance().createApi()
                .getBalance()
                .compose(RxSchedulers.<UserBalanceBean>applySchedulers())
                .subscribeWith(new HttpCallback<UserBalanceBean>() {
                    @Override
                    public void onSuccess(UserBalanceBean bean) {
                        if (bean != null) {
                            UserSession.UserData.setBalance(bean.getBalance());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMessage(int requestCode, Bundle data) {
        super.onMessage(requestCode, data);

        // Codes 36 and 41 both return to quotes at once, while 65 and 71 switch to deal records
        // (3) and pending orders (2) after 100 ms.
        switch (requestCode) {
            case 36:// 跳转到行情界面
                if (mTabLayout != null) mTabLayout.setCurrentTab(0);
                break;

            case 41:// 跳转到行情界面
                if (mTabLayout != null) mTabLayout.setCurrentTab(0);
                break;

            case 65:// 延迟跳转到成交记录
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTabLayout != null) mTabLayout.setCurrentTab(3);
                    }
                }, 100);
                break;
            case 71:// 延迟跳转到挂单界面
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTabLayout != null) mTabLayout.setCurrentTab(2);
                    }
                }, 100);
                break;
        }
    }

}
