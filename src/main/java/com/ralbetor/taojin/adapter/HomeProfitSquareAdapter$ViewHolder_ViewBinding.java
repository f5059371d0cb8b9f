/*
 * Binds the thirteen view fields of HomeProfitSquareAdapter.ViewHolder by id from an item's root
 * view, and nulls them in unbind. The constructor fills every field before returning. Each lookup
 * throws if its id is missing or the view has another type, naming the field in its message.
 * unbind clears target before nulling the fields, so a second call throws IllegalStateException
 * instead of running again.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.ralbetor.taojin.R;

public class HomeProfitSquareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeProfitSquareAdapter.ViewHolder target;

  @UiThread
  public HomeProfitSquareAdapter$ViewHolder_ViewBinding(HomeProfitSquareAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The view with this id must be a CircleImageView, not just an ImageView, or the type check
    // throws.
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'mTvUseTime'", TextView.class);
    target.mTvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'mTvProfit'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mTvOpenPrice = Utils.findRequiredViewAsType(source, R.id.tv_open_price, "field 'mTvOpenPrice'", TextView.class);
    target.mTvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'mTvOpenTime'", TextView.class);
    target.mLayoutOpenOder = Utils.findRequiredViewAsType(source, R.id.layout_open_oder, "field 'mLayoutOpenOder'", LinearLayout.class);
    target.mTvClosePrice = Utils.findRequiredViewAsType(source, R.id.tv_close_price, "field 'mTvClosePrice'", TextView.class);
    target.mTvCloseTime = Utils.findRequiredViewAsType(source, R.id.tv_close_time, "field 'mTvCloseTime'", TextView.class);
    // The two LinearLayout groups bound here are the containers that the adapter shows or hides as
    // the checkbox toggles.
    target.mLayoutCloseOder = Utils.findRequiredViewAsType(source, R.id.layout_close_oder, "field 'mLayoutCloseOder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeProfitSquareAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mTvContent = null;
    target.mTvUseTime = null;
    target.mTvProfit = null;
    target.mCheckbox = null;
    target.mTvOpenPrice = null;
    target.mTvOpenTime = null;
    target.mLayoutOpenOder = null;
    target.mTvClosePrice = null;
    target.mTvCloseTime = null;
    target.mLayoutCloseOder = null;
  }
}
