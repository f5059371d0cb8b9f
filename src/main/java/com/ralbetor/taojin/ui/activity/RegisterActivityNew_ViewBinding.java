/*
 * Wires RegisterActivityNew to its inflated layout: the constructor looks up each required view by
 * id, assigns it to the matching activity field, and routes clicks on six views to the activity's
 * OnClick. It keeps those six clickable views so unbind can detach their listeners and clear every
 * field, after which the binding cannot be used again.
 */
package com.ralbetor.taojin.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.ScrollRelativeLayout;

public class RegisterActivityNew_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as cleared.
   */
  private RegisterActivityNew target;

  /**
   * Kept only so unbind can remove click listeners; tv_agreement and ly_online_service have no
   * activity field, so these are their only references.
   */
  private View imageCancelView;
  private View obtainCodeView;
  private View registerView;
  private View directLoginView;
  private View agreementView;
  private View onlineServiceView;

  /**
   * Must run on the UI thread with a source view that contains every listed id. A missing id makes
   * the Utils lookup throw, and the quoted string names the field or method for that error
   * message.
   */
  @UiThread
  public RegisterActivityNew_ViewBinding(final RegisterActivityNew target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mPhoneNumET = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'mPhoneNumET'", EditText.class);
    View view;
    // Fetched as a plain View first so the same object can be cast into the field and also receive
    // the click listener.
    view = Utils.findRequiredView(source, R.id.image_cancel, "field 'mImageCancel' and method 'OnClick'");
    target.mImageCancel = Utils.castView(view, R.id.image_cancel, "field 'mImageCancel'", ImageView.class);
    imageCancelView = view;
    // ButterKnife's debouncing listener forwards each accepted click to doClick, which passes the
    // clicked view on so OnClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.mVerifyCodeET = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mVerifyCodeET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.test_sendVoice, "field 'mObtainVerifyCdTV' and method 'OnClick'");
    target.mObtainVerifyCdTV = Utils.castView(view, R.id.test_sendVoice, "field 'mObtainVerifyCdTV'", TextView.class);
    obtainCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.mImgActivity = Utils.findRequiredViewAsType(source, R.id.image_ad, "field 'mImgActivity'", ImageView.class);
    target.mEdit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEdit_password'", EditText.class);
    target.mAgreementCB = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'mAgreementCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.test_regist, "field 'mStepNextBtn' and method 'OnClick'");
    target.mStepNextBtn = Utils.castView(view, R.id.test_regist, "field 'mStepNextBtn'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_direct_login, "field 'mTxtDirectLogin' and method 'OnClick'");
    target.mTxtDirectLogin = Utils.castView(view, R.id.txt_direct_login, "field 'mTxtDirectLogin'", TextView.class);
    directLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.mCheckBoxTextViewHideShow = Utils.findRequiredViewAsType(source, R.id.checkbox_textview_hide_show, "field 'mCheckBoxTextViewHideShow'", CheckBox.class);
    target.scrollRelativeLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'scrollRelativeLayout'", ScrollRelativeLayout.class);
    // Bound only for its click; OnClick's tv_agreement case opens the agreement page.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'OnClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    // Bound only for its click; OnClick's ly_online_service case opens online service.
    view = Utils.findRequiredView(source, R.id.ly_online_service, "method 'OnClick'");
    onlineServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  /**
   * A second call throws, because the first call nulls target. Afterwards every bound activity
   * field is null, so the activity must not touch those views after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegisterActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPhoneNumET = null;
    target.mImageCancel = null;
    target.mVerifyCodeET = null;
    target.mObtainVerifyCdTV = null;
    target.mImgActivity = null;
    target.mEdit_password = null;
    target.mAgreementCB = null;
    target.mStepNextBtn = null;
    target.mTxtDirectLogin = null;
    target.mCheckBoxTextViewHideShow = null;
    target.scrollRelativeLayout = null;

    // Listeners are detached before the references are dropped, so the views no longer hold
    // anonymous listeners that capture the activity.
    imageCancelView.setOnClickListener(null);
    imageCancelView = null;
    obtainCodeView.setOnClickListener(null);
    obtainCodeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    directLoginView.setOnClickListener(null);
    directLoginView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    onlineServiceView.setOnClickListener(null);
    onlineServiceView = null;
  }
}
