/*
 * Links a BBSFilterAdapter.ViewHolder to the label and root layout of one row; the constructor
 * looks both up by id and unbind clears them once, throwing if called again.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class BBSFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BBSFilterAdapter.ViewHolder target;

  @UiThread
  public BBSFilterAdapter$ViewHolder_ViewBinding(BBSFilterAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both ids must exist with the stated types in the row layout, or binding throws an exception
    // naming the field.
    target.mMarketName = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'mMarketName'", TextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSFilterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMarketName = null;
    target.mLayout = null;
  }
}
