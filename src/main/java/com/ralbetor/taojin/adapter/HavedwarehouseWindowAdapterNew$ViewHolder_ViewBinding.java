/*
 * Connects the five views of a held-position row holder to its fields through ButterKnife. The
 * constructor finds each required view by id in the inflated row and casts it, and unbind clears
 * those fields again. It is the Unbinder paired with ButterKnife.bind on that holder.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class HavedwarehouseWindowAdapterNew$ViewHolder_ViewBinding implements Unbinder {
  private HavedwarehouseWindowAdapterNew.ViewHolder target;

  @UiThread
  public HavedwarehouseWindowAdapterNew$ViewHolder_ViewBinding(HavedwarehouseWindowAdapterNew.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.imageChecked = Utils.findRequiredViewAsType(source, R.id.image_checked, "field 'imageChecked'", ImageView.class);
    target.txtHavedPrice = Utils.findRequiredViewAsType(source, R.id.txt_haved_price, "field 'txtHavedPrice'", TextView.class);
    target.txtFloatingMoney = Utils.findRequiredViewAsType(source, R.id.txt_floating_money, "field 'txtFloatingMoney'", TextView.class);
    target.mBuySize = Utils.findRequiredViewAsType(source, R.id.txt_buy_size, "field 'mBuySize'", TextView.class);
    target.mTxtBuyType = Utils.findRequiredViewAsType(source, R.id.txt_buy_type, "field 'mTxtBuyType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HavedwarehouseWindowAdapterNew.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call fail here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageChecked = null;
    target.txtHavedPrice = null;
    target.txtFloatingMoney = null;
    target.mBuySize = null;
    target.mTxtBuyType = null;
  }
}
