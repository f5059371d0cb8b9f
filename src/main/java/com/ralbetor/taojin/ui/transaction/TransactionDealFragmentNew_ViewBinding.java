/*
 * Binds views from a deal fragment's layout to TransactionDealFragmentNew's fields and sends
 * clicks on three of them to its onViewClicked; unbind undoes both. The constructor looks up each
 * view by id in source and fails when a required view is missing or has the wrong type. The three
 * clickable views are also kept here, because unbind needs them to detach their listeners. unbind
 * may be called only once per binding: a second call throws.
 */
package com.ralbetor.taojin.ui.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TransactionDealFragmentNew_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which makes the null check there a one-time guard.
   */
  private TransactionDealFragmentNew target;

  /**
   * Held only so unbind can remove the click listener; the fragment field alone is cleared without
   * touching the listener.
   */
  private View txtStartDataView;

  private View txtEndDataView;

  private View rechargeTipView;

  @UiThread
  public TransactionDealFragmentNew_ViewBinding(final TransactionDealFragmentNew target,
      View source) {
    this.target = target;

    View view;
    target.txtDataGoto = Utils.findRequiredViewAsType(source, R.id.txt_data_goto, "field 'txtDataGoto'", TextView.class);
    // The description string only feeds the error message thrown when R.id.txt_start_data is
    // absent from source.
    view = Utils.findRequiredView(source, R.id.txt_start_data, "field 'txtStartData' and method 'onViewClicked'");
    target.txtStartData = Utils.castView(view, R.id.txt_start_data, "field 'txtStartData'", TextView.class);
    txtStartDataView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // finished being posted, so quick double taps reach the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views call the same onViewClicked with the clicked view, so the
        // fragment tells them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_end_data, "field 'txtEndData' and method 'onViewClicked'");
    target.txtEndData = Utils.castView(view, R.id.txt_end_data, "field 'txtEndData'", TextView.class);
    txtEndDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils
        .findRequiredViewAsType(source, R.id.SmartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.home_bottom_empty_tv, "field 'mEmpty'", TextView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mEmptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_recharge_tip, "field 'mRechargeTip' and method 'onViewClicked'");
    target.mRechargeTip = Utils.castView(view, R.id.layout_recharge_tip, "field 'mRechargeTip'", LinearLayout.class);
    rechargeTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionDealFragmentNew target = this.target;
    // Calling unbind twice ends here with IllegalStateException instead of a NullPointerException
    // further down.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.txtDataGoto = null;
    target.txtStartData = null;
    target.txtEndData = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.mEmpty = null;
    target.mEmptyLayout = null;
    target.mRechargeTip = null;

    // Removing listeners drops the anonymous classes that capture target, so the views stop
    // referencing the fragment.
    txtStartDataView.setOnClickListener(null);
    txtStartDataView = null;
    txtEndDataView.setOnClickListener(null);
    txtEndDataView = null;
    rechargeTipView.setOnClickListener(null);
    rechargeTipView = null;
  }
}
