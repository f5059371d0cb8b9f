/*
 * Fills the activity's tab strip and pager fields with views found by id in the given root, and
 * clears them on unbind.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;

public class ProfitLossActivity_ViewBinding implements Unbinder {
    private ProfitLossActivity target;

    @UiThread
    public ProfitLossActivity_ViewBinding(ProfitLossActivity target, View source) {
        this.target = target;

        // Lookups are required and typed, and they throw at bind time if a view is missing or of
        // another type.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPagerEx.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfitLossActivity target = this.target;
        // Unbind may run only once. A second call throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
