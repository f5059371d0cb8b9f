/*
 * Wires each view field of the adapter's row holder to the view with the matching id inside one
 * inflated row, and clears those fields again on unbind. The constructor does every lookup at
 * once, so a missing or wrongly typed view fails while the holder is being built rather than later
 * during binding. Unbind first drops its reference to the holder and then nulls every field it
 * set. It can succeed only once per instance, because the cleared reference is also the marker
 * that the bindings are gone.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class TransactionHavedWarehouseAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled and later cleared; set to null by unbind, which is how a
   * repeated unbind is detected.
   */
  private TransactionHavedWarehouseAdapter.ViewHolder target;

  @UiThread
  public TransactionHavedWarehouseAdapter$ViewHolder_ViewBinding(
      TransactionHavedWarehouseAdapter.ViewHolder target, View source) {
    // Kept so unbind can reach the same holder later, since the source view is not stored.
    this.target = target;

    // Each lookup searches under source for the id and casts the found view to the given class;
    // the quoted field name only labels the error raised when the view is absent or of another
    // type.
    target.mLinNight = Utils.findRequiredViewAsType(source, R.id.lin_night, "field 'mLinNight'", LinearLayout.class);
    target.mImageNight = Utils.findRequiredViewAsType(source, R.id.image_night, "field 'mImageNight'", ImageView.class);
    target.mFees = Utils.findRequiredViewAsType(source, R.id.txt_fees, "field 'mFees'", TextView.class);
    target.mOpenTime = Utils.findRequiredViewAsType(source, R.id.txt_open_time, "field 'mOpenTime'", TextView.class);
    target.sellHavedwarehouse = Utils.findRequiredViewAsType(source, R.id.sell_havedwarehouse, "field 'sellHavedwarehouse'", TextView.class);
    target.txtProductName = Utils.findRequiredViewAsType(source, R.id.txt_product_name, "field 'txtProductName'", TextView.class);
    target.txtHavedPrice = Utils.findRequiredViewAsType(source, R.id.txt_haved_price, "field 'txtHavedPrice'", TextView.class);
    target.txtLatestPrice = Utils.findRequiredViewAsType(source, R.id.txt_latest_price, "field 'txtLatestPrice'", TextView.class);
    target.txtProductFloatingProfitOrLoss = Utils.findRequiredViewAsType(source, R.id.txt_product_floating_profit_or_loss, "field 'txtProductFloatingProfitOrLoss'", TextView.class);
    target.txtProfitLimit = Utils.findRequiredViewAsType(source, R.id.txt_profit_limit, "field 'txtProfitLimit'", TextView.class);
    target.txtLossLimit = Utils.findRequiredViewAsType(source, R.id.txt_loss_limit, "field 'txtLossLimit'", TextView.class);
    target.mLinSetLimit = Utils.findRequiredViewAsType(source, R.id.lin_setlimit, "field 'mLinSetLimit'", LinearLayout.class);
    target.mImageHavedTraVoucher = Utils.findRequiredViewAsType(source, R.id.image_haved_tra_voucher, "field 'mImageHavedTraVoucher'", ImageView.class);
    target.mLinHeader = Utils.findRequiredViewAsType(source, R.id.lin_header, "field 'mLinHeader'", LinearLayout.class);
    target.txtBuyType = Utils.findRequiredViewAsType(source, R.id.txt_buy_type, "field 'txtBuyType'", TextView.class);
    target.txtBuySize = Utils.findRequiredViewAsType(source, R.id.txt_buy_size, "field 'txtBuySize'", TextView.class);
    target.txtYuan = Utils.findRequiredViewAsType(source, R.id.txt_yuan, "field 'txtYuan'", TextView.class);
    target.txtFloatSize = Utils.findRequiredViewAsType(source, R.id.txt_float_size, "field 'txtFloatSize'", TextView.class);
    target.txtVolatility = Utils.findRequiredViewAsType(source, R.id.txt_volatility, "field 'txtVolatility'", TextView.class);
    target.linDetail = Utils.findRequiredViewAsType(source, R.id.lin_detail, "field 'linDetail'", LinearLayout.class);
    target.lin_showDetial = Utils.findRequiredViewAsType(source, R.id.lin_show_detail, "field 'lin_showDetial'", LinearLayout.class);
    target.imageInstruction = Utils.findRequiredViewAsType(source, R.id.image_instruction, "field 'imageInstruction'", ImageView.class);
    target.mLinSellhavedwarehouse = Utils.findRequiredViewAsType(source, R.id.lin_sell_havedwarehouse, "field 'mLinSellhavedwarehouse'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionHavedWarehouseAdapter.ViewHolder target = this.target;
    // A second call finds the reference already null and throws, so callers must unbind at most
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that, from here on, this object no longer refers to the holder.
    this.target = null;

    // Nulling each field releases the row's views from the holder; any later use of these fields
    // by the adapter's bind code would meet null.
    target.mLinNight = null;
    target.mImageNight = null;
    target.mFees = null;
    target.mOpenTime = null;
    target.sellHavedwarehouse = null;
    target.txtProductName = null;
    target.txtHavedPrice = null;
    target.txtLatestPrice = null;
    target.txtProductFloatingProfitOrLoss = null;
    target.txtProfitLimit = null;
    target.txtLossLimit = null;
    target.mLinSetLimit = null;
    target.mImageHavedTraVoucher = null;
    target.mLinHeader = null;
    target.txtBuyType = null;
    target.txtBuySize = null;
    target.txtYuan = null;
    target.txtFloatSize = null;
    target.txtVolatility = null;
    target.linDetail = null;
    target.lin_showDetial = null;
    target.imageInstruction = null;
    target.mLinSellhavedwarehouse = null;
  }
}
