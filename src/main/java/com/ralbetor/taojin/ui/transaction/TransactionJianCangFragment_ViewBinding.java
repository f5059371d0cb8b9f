/*
 * Binds the fragment's single RecyclerView to recycleViewProductList and clears that field on
 * unbind. The lookup throws at bind time if the id is missing or the view is not a RecyclerView. A
 * second unbind throws instead of clearing again.
 */
package com.ralbetor.taojin.ui.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class TransactionJianCangFragment_ViewBinding implements Unbinder {

  private TransactionJianCangFragment target;

  @UiThread
  public TransactionJianCangFragment_ViewBinding(TransactionJianCangFragment target, View source) {
    // Stored so unbind can clear the field and detect a repeated call.
    this.target = target;

    target.recycleViewProductList = Utils
        .findRequiredViewAsType(source, R.id.recycleView_product_list, "field 'recycleViewProductList'",
            RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionJianCangFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recycleViewProductList = null;
  }
}
