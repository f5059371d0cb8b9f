/*
 * setTabData rebuilds one equal-width title per tab and queues a post that adds every fragment,
 * hidden, and then shows the current one. After that, each setCurrentTab recolours the titles,
 * commits a show/hide transaction and redraws the underline in onDraw. currentTab survives a new
 * setTabData, clamped to the new tab count. A tap goes through setCurrentTab and then tells the
 * listener which tab lost and which gained the selection.
 */
package com.ralbetor.taojin.views.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.views.tablayout.base.TabEntity;
import com.ralbetor.taojin.views.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal title tabs with a line under the selected one. With fragments, each tab shows
 * its fragment in the container and hides the others.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int SELECTED = Color.parseColor("#FF6500");
    private static final int NORMAL = Color.parseColor("#333333");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TextView> tabViews = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private float indicatorWidth;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Without this, LinearLayout skips onDraw, and the underline would never be drawn.
        setWillNotDraw(false);
        paint.setColor(SELECTED);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Width of the line under the selected tab, in pixels (0: the title's width).
     */
    public void setIndicatorWidth(float width) {
        indicatorWidth = width;
        invalidate();
    }

    /**
     * Shows the tabs; tab i shows fragments[i] in the container with the id containerId. The
     * fragments are added once this view is in the window, where the container can be found.
     */
    public void setTabData(ArrayList<TabEntity> tabs, FragmentActivity activity, final int containerId, final ArrayList<Fragment> fragments) {
        fragmentManager = activity.getSupportFragmentManager();
        // Until this runs, fragments stays null, so setCurrentTab recolours only the titles.
        // showFragment inside the Runnable then applies whichever tab is current by that time.
        post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragment : fragments) {
                    // Every fragment starts hidden, so only the one showFragment picks becomes
                    // visible.
                    transaction.add(containerId, fragment).hide(fragment);
                }
                // Committed at once, so the fragments are in the manager before showFragment's
                // transaction shows or hides them.
                transaction.commitNowAllowingStateLoss();
                CommonTabLayout.this.fragments = fragments;
                showFragment();
            }
        });
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected tab changes nothing and only reports a reselect.
                    if (position == currentTab) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        // The old index is saved before setCurrentTab overwrites currentTab, so
                        // the listener hears about the tab that lost the selection.
                        int previous = currentTab;
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabUnselect(previous);
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        // Keeps the old selection when it still exists. For example, tab 3 with 2 new tabs becomes
        // 1, and no tabs gives 0.
        setCurrentTab(Math.min(currentTab, Math.max(tabs.size() - 1, 0)));
    }

    public int getTabCount() {
        return tabViews.size();
    }

    /**
     * Selects a tab without telling the listener.
     */
    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? SELECTED : NORMAL);
        }
        showFragment();
        invalidate();
    }

    private void showFragment() {
        if (fragments == null) return;
        // fragmentManager is always set by now, because fragments is assigned only inside the
        // posted Runnable that follows it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentTab) transaction.show(fragments.get(i));
            else transaction.hide(fragments.get(i));
        }
        // Allows state loss, so the commit goes through even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws no underline while there are no tabs.
        if (currentTab >= tabViews.size()) return;
        TextView tab = tabViews.get(currentTab);
        // With no width set, the line matches the width of the title text, not the whole tab.
        float width = indicatorWidth > 0 ? indicatorWidth : tab.getPaint().measureText(tab.getText().toString());
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        // A 2 dp bar along the bottom edge, centred under the tab.
        canvas.drawRect(center - width / 2, getHeight() - ClickUtils.dip2px(getContext(), 2), center + width / 2, getHeight(), paint);
    }
}
