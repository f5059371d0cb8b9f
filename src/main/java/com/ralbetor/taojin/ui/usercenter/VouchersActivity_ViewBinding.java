/*
 * Fills the title bar, tab layout and pager fields of VouchersActivity from the given view tree
 * and clears them again on unbind; none of these views get listeners here.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;

public class VouchersActivity_ViewBinding implements Unbinder {
  private VouchersActivity target;

  @UiThread
  public VouchersActivity_ViewBinding(VouchersActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another type, so the activity must use a
    // layout that contains all three.
    target.lyTitleBar = Utils.findRequiredViewAsType(source, R.id.ly_title_bar, "field 'lyTitleBar'", TitleBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VouchersActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyTitleBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
