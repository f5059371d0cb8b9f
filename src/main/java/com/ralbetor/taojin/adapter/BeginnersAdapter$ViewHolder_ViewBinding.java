/*
 * Finds the title TextView in a beginners-list row and assigns it to the holder, then clears it on
 * unbind. A second unbind throws because the target is already null.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class BeginnersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BeginnersAdapter.ViewHolder target;

  @UiThread
  public BeginnersAdapter$ViewHolder_ViewBinding(BeginnersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if tv_title is missing or is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeginnersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
