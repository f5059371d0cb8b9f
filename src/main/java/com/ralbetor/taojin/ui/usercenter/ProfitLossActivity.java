/*
 * Shows two tabs over one pager. Each page is a ProfitLossFragment that differs only in its
 * "fund_key" argument, 5 for the first tab and 6 for the second. Tab titles come from a string
 * array, and the tab and indicator widths are worked out from the screen width.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TabAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.entity.PagerBean;
import com.ralbetor.taojin.util.resource.ResourceUtils;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:盈亏榜
 */

public class ProfitLossActivity extends BaseActivity {

    @BindView(R.id.tabLayout) SlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager) ViewPagerEx mViewPager;

    private List<PagerBean> pagerItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_loss);
        ButterKnife.bind(this);

        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setScrollEnabled(false);
        int screenWidth = ClickUtils.getScreenWidth(ProfitLossActivity.this);
        // Each of the two tabs gets half the px2dp result of the screen width, and the indicator a
        // third of a tab. If px2dp gives 361, the casts truncate 180.5 to a tab of 180, and the
        // indicator is 60.
        int width = (int) (ClickUtils.px2dp(this, screenWidth)/2);
        mTabLayout.setTabWidth(width);
        mTabLayout.setIndicatorWidth((int) (width / 3f));
        // The array must hold at least two titles, since its first two entries name the tabs; with
        // fewer, indexing throws.
        String [] titles = ResourceUtils.getStringArray(R.array.profit_loss_arrays);
        ProfitLossFragment profitFragment = new ProfitLossFragment();
        Bundle profitBundle = new Bundle();
        profitBundle.putInt("fund_key", 5);
        profitFragment.setArguments(profitBundle);

        ProfitLossFragment lossFragment = new ProfitLossFragment();
        Bundle lossBundle = new Bundle();
        lossBundle.putInt("fund_key", 6);
        lossFragment.setArguments(lossBundle);

        // The order of adds is the tab order: the fund_key 5 page comes first and the 6 page
        // second.
        pagerItems.add(new PagerBean(titles[0], profitFragment));
        pagerItems.add(new PagerBean(titles[1], lossFragment));
        TabAdapter tabAdapter = new TabAdapter(this, getSupportFragmentManager(), pagerItems);
        mViewPager.setAdapter(tabAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
