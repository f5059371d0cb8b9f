/*
 * Binds the views of a withdraw screen into fields of a WithdrawActivity and sends clicks on four
 * of them to its onViewClicked method, implementing ButterKnife's Unbinder. The constructor looks
 * up each view in source by layout id and stores it on the target. It also keeps the four
 * clickable views in its own fields so that unbind can detach their listeners later. unbind may
 * run only once, and after it both the activity's fields and the kept views are null.
 */
package com.ralbetor.taojin.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value here means the bindings were
   * already released.
   */
  private WithdrawActivity target;

  /**
   * Kept only so unbind can remove the listener. The same view is also stored on the target as
   * mObtainVerifyCdTV.
   */
  private View viewSendVoice;

  private View viewAddAccount;

  private View viewToRecharge;

  private View viewGoModify;

  @UiThread
  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class, and the quoted text names the field in that error.
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.tv_surplus_money, "field 'mMoney'", TextView.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mEtMoney'", EditText.class);
    target.mPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwd'", EditText.class);
    target.mVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'mVerify'", EditText.class);
    // Looked up as a plain View first because it serves both as a field and as a click source.
    // castView then checks its type.
    view = Utils.findRequiredView(source, R.id.test_sendVoice, "field 'mObtainVerifyCdTV' and method 'onViewClicked'");
    target.mObtainVerifyCdTV = Utils.castView(view, R.id.test_sendVoice, "field 'mObtainVerifyCdTV'", TextView.class);
    viewSendVoice = view;
    // All four click sources share one handler, so onViewClicked must tell them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mIcon'", CircleImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickname'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.tvRechargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_recharge_money, "field 'tvRechargeMoney'", TextView.class);
    target.relHavedBankcard = Utils.findRequiredViewAsType(source, R.id.rel_haved_bankcard, "field 'relHavedBankcard'", RelativeLayout.class);
    target.linNoBindBankCard = Utils.findRequiredViewAsType(source, R.id.lin_nobink_bankcard, "field 'linNoBindBankCard'", LinearLayout.class);
    target.txtBankCardNum = Utils.findRequiredViewAsType(source, R.id.txt_bankcard_num, "field 'txtBankCardNum'", TextView.class);
    target.txtFeeDescription = Utils.findRequiredViewAsType(source, R.id.txt_Fee_description, "field 'txtFeeDescription'", TextView.class);
    // A click-only view: no field on the target receives it, and only this binding keeps a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.tv_add_account, "method 'onViewClicked'");
    viewAddAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_recharge_btn, "method 'onViewClicked'");
    viewToRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_go_modify, "method 'onViewClicked'");
    viewGoModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMoney = null;
    target.mEtMoney = null;
    target.mPwd = null;
    target.mVerify = null;
    target.mObtainVerifyCdTV = null;
    target.mIcon = null;
    target.mNickname = null;
    target.mTitleBar = null;
    target.tvRechargeMoney = null;
    target.relHavedBankcard = null;
    target.linNoBindBankCard = null;
    target.txtBankCardNum = null;
    target.txtFeeDescription = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the activity
    // can no longer be reached through these views.
    viewSendVoice.setOnClickListener(null);
    viewSendVoice = null;
    viewAddAccount.setOnClickListener(null);
    viewAddAccount = null;
    viewToRecharge.setOnClickListener(null);
    viewToRecharge = null;
    viewGoModify.setOnClickListener(null);
    viewGoModify = null;
  }
}
