/*
 * Binds TransactionQuotesFragment to its layout: the constructor looks up four views by id into
 * the fragment's fields and puts click listeners on the recharge and market-analysis views that
 * forward to onViewClicked. The two clickable views are kept so unbind can remove their listeners.
 * unbind clears every field the constructor set.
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

public class TransactionQuotesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TransactionQuotesFragment target;

  private View viewRecharge;

  private View viewMarketAnalysis;

  @UiThread
  public TransactionQuotesFragment_ViewBinding(final TransactionQuotesFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.txtAvailableMoney = Utils.findRequiredViewAsType(source, R.id.txt_Available_money, "field 'txtAvailableMoney'", TextView.class);
    target.txtAllFloatingMoney = Utils.findRequiredViewAsType(source, R.id.txt_all_floating_money, "field 'txtAllFloatingMoney'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtLatestPrice = Utils.findRequiredViewAsType(source, R.id.txt_latest_price, "field 'txtLatestPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_Recharge, "method 'onViewClicked'");
    viewRecharge = view;
    // The debouncing listener ignores quick repeat clicks, on top of the fragment's own fast-click
    // check for recharge.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_goto_market_analysis, "method 'onViewClicked'");
    viewMarketAnalysis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionQuotesFragment target = this.target;
    // A second unbind throws IllegalStateException instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAvailableMoney = null;
    target.txtAllFloatingMoney = null;
    target.recyclerView = null;
    target.txtLatestPrice = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // into the fragment.
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
    viewMarketAnalysis.setOnClickListener(null);
    viewMarketAnalysis = null;
  }
}
