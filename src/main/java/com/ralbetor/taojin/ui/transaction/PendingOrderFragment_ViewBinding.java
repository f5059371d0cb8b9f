/*
 * Binds PendingOrderFragment's tab layout and the pager with id content_vp: the constructor finds
 * each required view in the given root, casts it and stores it, and unbind sets both fields back
 * to null. A second unbind finds target already null and throws IllegalStateException.
 */
package com.ralbetor.taojin.ui.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;

public class PendingOrderFragment_ViewBinding implements Unbinder {
  private PendingOrderFragment target;

  @UiThread
  public PendingOrderFragment_ViewBinding(PendingOrderFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'mViewPager'", ViewPagerEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeated call fails at the check above.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
