/*
 * Binds the eight view fields of HomeProductGridViewAdapter.ViewHolder to views found by id in an
 * inflated grid item, and nulls them again in unbind. The constructor must run with the item's
 * root view before the holder reads any field.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class HomeProductGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected and rejected with IllegalStateException.
   */
  private HomeProductGridViewAdapter.ViewHolder target;

  @UiThread
  public HomeProductGridViewAdapter$ViewHolder_ViewBinding(HomeProductGridViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from source or
    // the view has another type. A layout that drops or changes one of these ids therefore fails
    // while the item is being bound, not later when the field is used.
    target.mMarketName = Utils.findRequiredViewAsType(source, R.id.tv_market_name, "field 'mMarketName'", TextView.class);
    target.mMarketRoseCounter = Utils.findRequiredViewAsType(source, R.id.tv_market_rose_counter, "field 'mMarketRoseCounter'", TextView.class);
    target.mMarketCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_market_current_price, "field 'mMarketCurrentPrice'", TextView.class);
    target.mMarketRose = Utils.findRequiredViewAsType(source, R.id.tv_market_rose, "field 'mMarketRose'", TextView.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", RelativeLayout.class);
    target.mLinMogolianLayer = Utils.findRequiredViewAsType(source, R.id.lin_mongolian_layer, "field 'mLinMogolianLayer'", LinearLayout.class);
    target.mTxtCloseTime = Utils.findRequiredViewAsType(source, R.id.txt_close_time, "field 'mTxtCloseTime'", TextView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeProductGridViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMarketName = null;
    target.mMarketRoseCounter = null;
    target.mMarketCurrentPrice = null;
    target.mMarketRose = null;
    target.mItemLayout = null;
    target.mLinMogolianLayer = null;
    target.mTxtCloseTime = null;
    target.rootRl = null;
  }
}
