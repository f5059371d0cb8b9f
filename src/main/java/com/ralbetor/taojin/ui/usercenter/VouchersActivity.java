/*
 * Shows the user's vouchers as swipeable tabs. onCreate binds the views, reads a saved flag, then
 * builds the tabs once. That flag picks three or four tabs and sets the tab width to match. The
 * title bar's right text opens the voucher rules page. The resume/pause hooks report each visible
 * period to the Umeng analytics agent.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TabAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.entity.PagerBean;
import com.ralbetor.taojin.ui.activity.VouchersRuleActivity;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：VouchersActivity
 */
public class VouchersActivity extends BaseActivity {


    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.content_vp)
    ViewPager mViewPager;
    @BindView(R.id.ly_title_bar)
    TitleBar lyTitleBar;

    /**
     * List order is tab order; setupTabs only appends, so calling it again would duplicate every
     * tab.
     */
    private List<PagerBean> pagerBeans = new ArrayList<PagerBean>();
    private boolean showInactivatedVouchers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vouchers);
        ButterKnife.bind(this);
        // A missing preference reads as false, which gives the three-tab layout without the
        // new-user tab.
        showInactivatedVouchers = PreferenceUtils.getBoolean(VouchersActivity.this, "show_inactivatedvouchers", false);
        setupTabs();
    }

    @Override
    public void onMessage(int what, Bundle values) {
        super.onMessage(what, values);
        switch (what) {
            // Message code 23 closes the activity; every other code gets only the base class
            // handling above.
            case 23:
                finish();
                break;
        }
    }

    private void setupTabs() {

        //初始化标签的宽度
        int tabWidth = (int) (ClickUtils.px2dp(this, ClickUtils.getScreenWidth(this)) / (showInactivatedVouchers ? 4f : 3f));
        // Width is screen width in dp divided by the tab count; for example, if px2dp gives 360,
        // four tabs are 90 wide with an 18 indicator, and three tabs are 120 wide with a 24
        // indicator.
        int tabIndicatorWidth = (int) (tabWidth / 5f);
        mTabLayout.setTabWidth(tabWidth);
        //设置滑动指示器的宽度
        mTabLayout.setIndicatorWidth(tabIndicatorWidth);

        final UnusedVouchersFragment unusedVouchersFragment = new UnusedVouchersFragment();
        final UsedVouchersFragment usedVouchersFragment = new UsedVouchersFragment();
        final ExpiredVouchersFragment expiredVouchersFragment = new ExpiredVouchersFragment();
        // The optional tab is added first, so when shown it is page 0 and the fixed tabs shift
        // right; the divisor above matches this count.
        if (showInactivatedVouchers) {
            final InactivatedVouchersFragment inactivatedVouchersFragment = new InactivatedVouchersFragment();
            pagerBeans.add(new PagerBean("新人券", inactivatedVouchersFragment));
        }
        pagerBeans.add(new PagerBean("未使用", unusedVouchersFragment));
        pagerBeans.add(new PagerBean("已使用", usedVouchersFragment));
        pagerBeans.add(new PagerBean("已过期", expiredVouchersFragment));


        TabAdapter mTabAdapter = new TabAdapter(this, getSupportFragmentManager(),
                pagerBeans);
        // The adapter must be set before setViewPager, since the tab layout builds its tabs from
        // the pager's adapter.
        mViewPager.setAdapter(mTabAdapter);
        mTabLayout.setViewPager(mViewPager);

        lyTitleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before navigating, so each tap is
                // recorded even if opening the rules page fails.
                VdsAgent.onClick(this, v);
                openActivity(VouchersRuleActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        // Pairs with MobclickAgent.onPause below; a resume without a matching pause leaves the
        // visit's duration unmeasured.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Keeps the pause report after the base class's onPause runs, mirroring onResume.
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }


}
