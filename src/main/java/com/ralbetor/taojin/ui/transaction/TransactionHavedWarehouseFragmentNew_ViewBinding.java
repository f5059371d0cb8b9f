/*
 * Binds the list, three money labels and two clickable views of
 * TransactionHavedWarehouseFragmentNew's layout into its fields, and routes both clicks to its
 * onClick. Each lookup fails at bind time if the id is missing or the view has another type. The
 * recharge view gets only a listener, not a field, so it is kept here for unbind. unbind clears
 * the fields and listeners and throws if run a second time.
 */
package com.ralbetor.taojin.ui.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.ralbetor.taojin.R;

public class TransactionHavedWarehouseFragmentNew_ViewBinding implements Unbinder {

  private TransactionHavedWarehouseFragmentNew target;

  /**
   * Kept only so unbind can detach the listener.
   */
  private View onceDismissalView;

  private View rechargeView;

  @UiThread
  public TransactionHavedWarehouseFragmentNew_ViewBinding(
      final TransactionHavedWarehouseFragmentNew target, View source) {
    this.target = target;

    View view;
    // PullToRefreshListView comes from the shared common library; the cast fails at bind time if
    // the layout uses another view class.
    target.mPullToRefreshListView = Utils
        .findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'mPullToRefreshListView'",
            PullToRefreshListView.class);
    target.txt_Available_money = Utils
        .findRequiredViewAsType(source, R.id.txt_Available_money, "field 'txt_Available_money'", TextView.class);
    target.txtAllFloatingMoney = Utils
        .findRequiredViewAsType(source, R.id.txt_all_floating_money, "field 'txtAllFloatingMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_once_dismissal, "field 'txtOnceDismissal' and method 'onClick'");
    target.txtOnceDismissal = Utils
        .castView(view, R.id.txt_once_dismissal, "field 'txtOnceDismissal'", TextView.class);
    onceDismissalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views share onClick, which receives the tapped view so it can branch on
        // its id.
        target.onClick(p0);
      }
    });
    target.txtAllMoney = Utils.findRequiredViewAsType(source, R.id.txt_all_money, "field 'txtAllMoney'", TextView.class);
    // Only the click is bound here; the fragment holds no field for this view, so unbind clears
    // rechargeView alone.
    view = Utils.findRequiredView(source, R.id.txt_Recharge, "method 'onClick'");
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionHavedWarehouseFragmentNew target = this.target;
    if (target == null) {
      // A second unbind throws rather than nulling fields that are already null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPullToRefreshListView = null;
    target.txt_Available_money = null;
    target.txtAllFloatingMoney = null;
    target.txtOnceDismissal = null;
    target.txtAllMoney = null;

    // Clearing listeners releases the anonymous classes that capture the fragment.
    onceDismissalView.setOnClickListener(null);
    onceDismissalView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
