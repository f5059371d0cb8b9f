/*
 * Connects the views of an inflated order layout to the fields of a
 * ProductDetailActivity_K.BuyWinowds instance and routes their clicks back to it. The constructor
 * looks up each view by resource id under source, casts it to the declared field type and assigns
 * it. It fails with an exception naming the field if a view is missing or has the wrong class. Ten
 * of the views also get a debouncing click listener that forwards to target.OnClickView, and this
 * object keeps those views in its own fields. unbind reverses both steps exactly once: it nulls
 * the target's view fields, detaches the listeners and drops its own references.
 */
package com.ralbetor.taojin.ui.kline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.NoScrollGridView.NoScrollGridView;
import com.ralbetor.taojin.R;

/**
 * Implements Unbinder so the owner can release the bindings through unbind; one instance serves
 * one target and one view tree.
 */
public class ProductDetailActivity_K$BuyWinowds_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private ProductDetailActivity_K.BuyWinowds target;

  /**
   * Each view that received a click listener is kept here so unbind can detach it. lin_coupon and
   * lin_use_balance are held only in these fields because the target has no field for them.
   */
  private View viewLinBuyUp;
  private View viewLinBuyLow;
  private View viewLinBuySizeOne;
  private View viewLinBuySizeTwo;
  private View viewLinBuySizeThree;
  private View viewTxtGoRecharge;
  private View viewImageClose;
  private View viewLinCoupon;
  private View viewTxtStartBuy;
  private View viewLinUseBalance;

  /**
   * Must run on the main thread because it reads views and sets listeners on them. Every id must
   * exist under source, or construction stops at the first missing one with the target's earlier
   * fields already assigned.
   */
  @UiThread
  public ProductDetailActivity_K$BuyWinowds_ViewBinding(final ProductDetailActivity_K.BuyWinowds target,
      View source) {
    this.target = target;

    // Reused for each clickable view, because the same view both fills a field and hosts a
    // listener.
    View view;
    // findRequiredViewAsType combines lookup and cast; the quoted text appears only in the error
    // message when the id is absent or the view has a different class.
    target.rel_once_recharge = Utils.findRequiredViewAsType(source, R.id.rel_once_recharge, "field 'rel_once_recharge'", RelativeLayout.class);
    target.txt_once_show_content = Utils.findRequiredViewAsType(source, R.id.txt_once_show_content, "field 'txt_once_show_content'", TextView.class);
    target.txt_OrderWindows_Price = Utils.findRequiredViewAsType(source, R.id.txt_OrderWindows_Price, "field 'txt_OrderWindows_Price'", TextView.class);
    target.placeOder = Utils.findRequiredViewAsType(source, R.id.tv_place_oder, "field 'placeOder'", TextView.class);
    target.txt_hold_fee = Utils.findRequiredViewAsType(source, R.id.txt_hold_fee, "field 'txt_hold_fee'", TextView.class);
    target.txt_Available_money = Utils.findRequiredViewAsType(source, R.id.txt_Available_money, "field 'txt_Available_money'", TextView.class);
    target.noScrollGridView = Utils.findRequiredViewAsType(source, R.id.noGridView, "field 'noScrollGridView'", NoScrollGridView.class);
    // Clickable views are found first without a cast so the error description can mention both the
    // field and the method; castView then checks the type separately for the field assignment.
    view = Utils.findRequiredView(source, R.id.lin_buy_up, "field 'mLinBuyUp' and method 'OnClickView'");
    target.mLinBuyUp = Utils.castView(view, R.id.lin_buy_up, "field 'mLinBuyUp'", LinearLayout.class);
    viewLinBuyUp = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on a later main-thread pass. A second tap on any of these ten views before then is ignored.
    // doClick only hands the clicked view to OnClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    target.mTxtBuyUp = Utils.findRequiredViewAsType(source, R.id.txt_buy_up, "field 'mTxtBuyUp'", TextView.class);
    target.mTxtBuyUpNumPercentage = Utils.findRequiredViewAsType(source, R.id.txt_buy_up_num_percentage, "field 'mTxtBuyUpNumPercentage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_buy_low, "field 'mLinBuyLow' and method 'OnClickView'");
    target.mLinBuyLow = Utils.castView(view, R.id.lin_buy_low, "field 'mLinBuyLow'", LinearLayout.class);
    viewLinBuyLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    target.mTxtBuyLow = Utils.findRequiredViewAsType(source, R.id.txt_buy_low, "field 'mTxtBuyLow'", TextView.class);
    target.mTxtBuyLowNumPercentage = Utils.findRequiredViewAsType(source, R.id.txt_buy_low_num_percentage, "field 'mTxtBuyLowNumPercentage'", TextView.class);
    // Each of the three size rows is bound the same way: a clickable LinearLayout plus three text
    // fields with the matching One, Two or Three suffix.
    view = Utils.findRequiredView(source, R.id.lin_buysize_one, "field 'linBuySizeOne' and method 'OnClickView'");
    target.linBuySizeOne = Utils.castView(view, R.id.lin_buysize_one, "field 'linBuySizeOne'", LinearLayout.class);
    viewLinBuySizeOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    target.txtBuySizeOne = Utils.findRequiredViewAsType(source, R.id.txt_buy_size_one, "field 'txtBuySizeOne'", TextView.class);
    target.txtOnetypeOne = Utils.findRequiredViewAsType(source, R.id.txt_onetype_one, "field 'txtOnetypeOne'", TextView.class);
    target.txtProfitamountOne = Utils.findRequiredViewAsType(source, R.id.txt_profitamount_one, "field 'txtProfitamountOne'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_buysize_two, "field 'linBuySizeTwo' and method 'OnClickView'");
    target.linBuySizeTwo = Utils.castView(view, R.id.lin_buysize_two, "field 'linBuySizeTwo'", LinearLayout.class);
    viewLinBuySizeTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    target.txtBuySizeTwo = Utils.findRequiredViewAsType(source, R.id.txt_buy_size_two, "field 'txtBuySizeTwo'", TextView.class);
    target.txtOnetypeTwo = Utils.findRequiredViewAsType(source, R.id.txt_onetype_two, "field 'txtOnetypeTwo'", TextView.class);
    target.txtProfitamountTwo = Utils.findRequiredViewAsType(source, R.id.txt_profitamount_two, "field 'txtProfitamountTwo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_buysize_three, "field 'linBuySizeThree' and method 'OnClickView'");
    target.linBuySizeThree = Utils.castView(view, R.id.lin_buysize_three, "field 'linBuySizeThree'", LinearLayout.class);
    viewLinBuySizeThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    target.txtBuySizeThree = Utils.findRequiredViewAsType(source, R.id.txt_buy_size_three, "field 'txtBuySizeThree'", TextView.class);
    target.txtOnetypeThree = Utils.findRequiredViewAsType(source, R.id.txt_onetype_three, "field 'txtOnetypeThree'", TextView.class);
    target.txtProfitamountThree = Utils.findRequiredViewAsType(source, R.id.txt_profitamount_three, "field 'txtProfitamountThree'", TextView.class);
    target.txt_product_name = Utils.findRequiredViewAsType(source, R.id.txt_product_name, "field 'txt_product_name'", TextView.class);
    target.txt_hint_loss_profit = Utils.findRequiredViewAsType(source, R.id.txt_hint_loss_profit, "field 'txt_hint_loss_profit'", TextView.class);
    target.txt_construction_fee = Utils.findRequiredViewAsType(source, R.id.txt_construction_fee, "field 'txt_construction_fee'", TextView.class);
    target.txt_allneed_money = Utils.findRequiredViewAsType(source, R.id.txt_allneed_money, "field 'txt_allneed_money'", TextView.class);
    target.txt_coupon_size = Utils.findRequiredViewAsType(source, R.id.txt_coupon_size, "field 'txt_coupon_size'", TextView.class);
    // The two check boxes are bound as fields only and get no listener from this class, unlike
    // lin_coupon and lin_use_balance below.
    target.mCheckboxCoupon = Utils.findRequiredViewAsType(source, R.id.checkbox_coupon, "field 'mCheckboxCoupon'", CheckBox.class);
    target.mCheckboxAvailableBalance = Utils.findRequiredViewAsType(source, R.id.checkbox_available_balance, "field 'mCheckboxAvailableBalance'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.txt_go_Recharge, "field 'txtGoRecharge' and method 'OnClickView'");
    target.txtGoRecharge = Utils.castView(view, R.id.txt_go_Recharge, "field 'txtGoRecharge'", TextView.class);
    viewTxtGoRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_close, "field 'imageClose' and method 'OnClickView'");
    target.imageClose = Utils.castView(view, R.id.image_close, "field 'imageClose'", ImageView.class);
    viewImageClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_start_buy, "field 'txtStartBuy' and method 'OnClickView'");
    target.txtStartBuy = Utils.castView(view, R.id.txt_start_buy, "field 'txtStartBuy'", TextView.class);
    viewTxtStartBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    // Bound for its click alone: the description names only the method, and the view is kept just
    // in viewLinCoupon so the listener can be removed later.
    view = Utils.findRequiredView(source, R.id.lin_coupon, "method 'OnClickView'");
    viewLinCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    // Same click-only binding as lin_coupon, tracked in viewLinUseBalance for removal in unbind.
    view = Utils.findRequiredView(source, R.id.lin_use_balance, "method 'OnClickView'");
    viewLinUseBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity_K.BuyWinowds target = this.target;
    // A second unbind throws rather than passing silently, because the field is cleared on the
    // next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field that the constructor assigned on the target, all 35 of them, so the
    // target no longer holds the view tree. Code in BuyWinowds that reads these fields after
    // unbind will see null.
    target.rel_once_recharge = null;
    target.txt_once_show_content = null;
    target.txt_OrderWindows_Price = null;
    target.placeOder = null;
    target.txt_hold_fee = null;
    target.txt_Available_money = null;
    target.noScrollGridView = null;
    target.mLinBuyUp = null;
    target.mTxtBuyUp = null;
    target.mTxtBuyUpNumPercentage = null;
    target.mLinBuyLow = null;
    target.mTxtBuyLow = null;
    target.mTxtBuyLowNumPercentage = null;
    target.linBuySizeOne = null;
    target.txtBuySizeOne = null;
    target.txtOnetypeOne = null;
    target.txtProfitamountOne = null;
    target.linBuySizeTwo = null;
    target.txtBuySizeTwo = null;
    target.txtOnetypeTwo = null;
    target.txtProfitamountTwo = null;
    target.linBuySizeThree = null;
    target.txtBuySizeThree = null;
    target.txtOnetypeThree = null;
    target.txtProfitamountThree = null;
    target.txt_product_name = null;
    target.txt_hint_loss_profit = null;
    target.txt_construction_fee = null;
    target.txt_allneed_money = null;
    target.txt_coupon_size = null;
    target.mCheckboxCoupon = null;
    target.mCheckboxAvailableBalance = null;
    target.txtGoRecharge = null;
    target.imageClose = null;
    target.txtStartBuy = null;

    // Detaching listeners matters because the views may outlive this binding. Without it, a later
    // tap would call OnClickView on a target whose fields are already null.
    viewLinBuyUp.setOnClickListener(null);
    viewLinBuyUp = null;
    viewLinBuyLow.setOnClickListener(null);
    viewLinBuyLow = null;
    viewLinBuySizeOne.setOnClickListener(null);
    viewLinBuySizeOne = null;
    viewLinBuySizeTwo.setOnClickListener(null);
    viewLinBuySizeTwo = null;
    viewLinBuySizeThree.setOnClickListener(null);
    viewLinBuySizeThree = null;
    viewTxtGoRecharge.setOnClickListener(null);
    viewTxtGoRecharge = null;
    viewImageClose.setOnClickListener(null);
    viewImageClose = null;
    viewTxtStartBuy.setOnClickListener(null);
    viewTxtStartBuy = null;
    // The coupon and balance rows are cleared like the others; their position in this sequence
    // does not change the result.
    viewLinCoupon.setOnClickListener(null);
    viewLinCoupon = null;
    viewLinUseBalance.setOnClickListener(null);
    viewLinUseBalance = null;
  }
}
