/*
 * Binds TransactionHavedWarehouseFragment's RecyclerView, money labels and two clickable views
 * into its fields, sending both clicks to its onClick. Lookups throw at bind time when an id is
 * missing or the view class differs. The recharge view is bound for its click only, so its
 * reference lives here for unbind. unbind nulls the fragment fields, removes both listeners and
 * throws if called again.
 */
package com.ralbetor.taojin.ui.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class TransactionHavedWarehouseFragment_ViewBinding implements Unbinder {

  private TransactionHavedWarehouseFragment target;

  /**
   * Stored so unbind can remove its listener after the fragment field is cleared.
   */
  private View onceDismissalView;

  private View rechargeView;

  @UiThread
  public TransactionHavedWarehouseFragment_ViewBinding(
      final TransactionHavedWarehouseFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txt_Available_money = Utils.findRequiredViewAsType(source, R.id.txt_Available_money, "field 'txt_Available_money'", TextView.class);
    target.txtAllFloatingMoney = Utils.findRequiredViewAsType(source, R.id.txt_all_floating_money, "field 'txtAllFloatingMoney'", TextView.class);
    // Looked up once and used both as the field value and as the click source.
    view = Utils.findRequiredView(source, R.id.txt_once_dismissal, "field 'txtOnceDismissal' and method 'onClick'");
    target.txtOnceDismissal = Utils.castView(view, R.id.txt_once_dismissal, "field 'txtOnceDismissal'", TextView.class);
    onceDismissalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clicks land in onClick with the tapped view, so the fragment branches on its id.
        target.onClick(p0);
      }
    });
    target.txtAllMoney = Utils.findRequiredViewAsType(source, R.id.txt_all_money, "field 'txtAllMoney'", TextView.class);
    // Bound for the click only; no field on the fragment holds this view.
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
    TransactionHavedWarehouseFragment target = this.target;
    // Guards against a second unbind, which throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.txt_Available_money = null;
    target.txtAllFloatingMoney = null;
    target.txtOnceDismissal = null;
    target.txtAllMoney = null;

    // Detaching listeners releases the anonymous classes that hold the fragment.
    onceDismissalView.setOnClickListener(null);
    onceDismissalView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
