package com.ralbetor.taojin.ui.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;

/**
 * Binds HomeTransactionFragment's tab layout and pager: the constructor looks up each required
 * view by id in the given root and casts it to the field's type, and unbind sets both fields back
 * to null. unbind works once; a second call finds target null and throws IllegalStateException.
 */
public class HomeTransactionFragment_ViewBinding implements Unbinder {
  private HomeTransactionFragment target;

  @UiThread
  public HomeTransactionFragment_ViewBinding(HomeTransactionFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPagerEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTransactionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the guard above.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
