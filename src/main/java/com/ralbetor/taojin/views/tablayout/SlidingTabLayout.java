/*
 * setViewPager registers this view as a page listener on the pager and builds one tab per page.
 * The pager's adapter must already be set, and tabs are not rebuilt if its page count changes
 * later. currentTab changes from two sides, both ending in updateTabs, which sizes, recolours and
 * marks the tabs and redraws the line. setCurrentTab, from a tap or from code, moves the pager;
 * onPageSelected, from a swipe, moves the tab.
 */
package com.ralbetor.taojin.views.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.tablayout.listener.OnTabSelectListener;

/**
 * A row of tabs over a ViewPager, one per page titled by the adapter's page title, with an
 * indicator line under the current tab. Tapping a tab shows its page; the pager and the tabs
 * always agree. Widths are in dp; without a tab width the tabs share the row equally.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private int tabWidth;
    private int indicatorWidth;
    private final Paint indicatorPaint = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is cleared, and the indicator is drawn there.
        setWillNotDraw(false);
        indicatorPaint.setColor(getResources().getColor(R.color.color_FF5B00));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing before adding means a second call does not register the listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab);
        }
        // The tabs start on whatever page the pager already shows.
        currentTab = viewPager.getCurrentItem();
        updateTabs();
    }

    private void onTabClick(int position) {
        // Tapping the current tab only reports a reselect; the pager is left as it is.
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        // The old index is saved before setCurrentTab replaces it.
        int old = currentTab;
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabUnselect(old);
            listener.onTabSelect(position);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // The pager then reports the new page through onPageSelected, which sets the same index
        // again.
        if (viewPager != null) viewPager.setCurrentItem(position);
        updateTabs();
    }

    public void setTabWidth(int dp) {
        tabWidth = dp;
        updateTabs();
    }

    public void setIndicatorWidth(int dp) {
        indicatorWidth = dp;
        invalidate();
    }

    private void updateTabs() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // A tab width in dp becomes a fixed pixel width; for example, 80 dp at density 2 gives
            // 160 px. With 0, every tab gets equal weight and shares the row.
            tab.setLayoutParams(tabWidth > 0 ? new LayoutParams((int) (tabWidth * density), LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The selected state lets any selector on the tab follow the current tab too.
            tab.setSelected(i == currentTab);
            tab.setTextColor(getResources().getColor(i == currentTab ? R.color.color_FF5B00 : R.color.color_333333));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index with no tab, for example before setViewPager, so
        // nothing is drawn.
        View tab = getChildAt(currentTab);
        if (tab == null) return;
        float density = getResources().getDisplayMetrics().density;
        // Without an indicator width, the line spans the whole tab.
        float width = indicatorWidth > 0 ? indicatorWidth * density : tab.getWidth();
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        // A bar 2 dp tall along the bottom edge, centred under the current tab.
        canvas.drawRect(center - width / 2, getHeight() - 2 * density, center + width / 2, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
