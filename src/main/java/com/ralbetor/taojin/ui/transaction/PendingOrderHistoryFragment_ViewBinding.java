/*
 * Binds PendingOrderHistoryFragment's five views: the constructor finds each required view by its
 * id in the source root, casts it to the field's type and stores it in the fragment. unbind clears
 * the stored target first and then sets all five fields to null, so later uses of those fields see
 * null, and a second unbind throws IllegalStateException.
 */
package com.ralbetor.taojin.ui.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PendingOrderHistoryFragment_ViewBinding implements Unbinder {
  private PendingOrderHistoryFragment target;

  @UiThread
  public PendingOrderHistoryFragment_ViewBinding(PendingOrderHistoryFragment target,
      View source) {
    this.target = target;

    // Each lookup is required, so the inflated layout must contain these ids with these view
    // types.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtEmptyContent = Utils.findRequiredViewAsType(source, R.id.txt_empty_content, "field 'txtEmptyContent'", TextView.class);
    target.linEmpty = Utils.findRequiredViewAsType(source, R.id.lin_empty, "field 'linEmpty'", LinearLayout.class);
    target.linRecyclerView = Utils.findRequiredViewAsType(source, R.id.lin_recyclerView, "field 'linRecyclerView'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.SmartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingOrderHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtEmptyContent = null;
    target.linEmpty = null;
    target.linRecyclerView = null;
    target.refreshLayout = null;
  }
}
