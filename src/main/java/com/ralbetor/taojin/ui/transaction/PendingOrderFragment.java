/*
 * Splits the pending-orders page into two child tabs that cannot be swiped: index 0 holds
 * PendingOrderInFragment and index 1 holds PendingOrderHistoryFragment. The view and its tabs are
 * built once, and the cached root is returned on later onCreateView calls. Selecting a tab sends
 * event 73 for index 0 or 80 for any other index, but only while AppUtils.isMarketOpen() is true;
 * PendingOrderHistoryFragment.onMessage reloads page 1 for code 80.
 */
package com.ralbetor.taojin.ui.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TabAdapter;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.PagerBean;
import com.ralbetor.taojin.util.resource.ResourceUtils;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;
import com.ralbetor.taojin.views.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PendingOrderFragment extends CommonFragment {
    /**
     * Cached so setupTabs runs only for the first view, which keeps the two pages from being added
     * to pagerItems again.
     */
    private View rootView;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.content_vp)
    ViewPagerEx mViewPager;

    private List<PagerBean> pagerItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pendingorder, null);
            ButterKnife.bind(this, rootView);

            setupTabs();
        }
        return rootView;
    }

    private void setupTabs() {
        mViewPager.setScrollEnabled(false); //禁止viewpager左右滑

        int screenWidth = ClickUtils.getScreenWidth(getActivity());
        // Two tabs split the screen width: a 360 dp screen gives 180 dp tabs, and 180 / 6 gives an
        // indicator width of 30.
        int tabWidth = (int) (ClickUtils.px2dp(getActivity(), screenWidth) / 2.0f);
        mTabLayout.setTabWidth(tabWidth);

        int indicatorWidth = (int) (tabWidth / 6f);
        mTabLayout.setIndicatorWidth(indicatorWidth);

        // The array must hold at least two titles, or titles[1] throws.
        String[] titles = ResourceUtils.getStringArray(R.array.transaction_pendingorder_arrays);
        final PendingOrderInFragment inFragment = new PendingOrderInFragment();
        final PendingOrderHistoryFragment outFragment = new PendingOrderHistoryFragment();

        PagerBean pagerBean1 = new PagerBean(titles[0], inFragment);
        PagerBean pagerBean2 = new PagerBean(titles[1], outFragment);
        pagerItems.add(pagerBean1);
        pagerItems.add(pagerBean2);

        // Pages are registered with the child fragment manager, so they follow this fragment's
        // lifecycle.
        TabAdapter tabAdapter = new TabAdapter(getActivity(), getChildFragmentManager(), pagerItems);
        mViewPager.setAdapter(tabAdapter);
        mTabLayout.setViewPager(mViewPager);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // While the market is closed, selecting a tab sends no event at all.
                if (AppUtils.isMarketOpen()) {
                    if (position == 0) {
                        EventSender.send(73);
                    } else {
                        EventSender.send(80);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabUnselect(int position) {

            }
        });

    }

}
