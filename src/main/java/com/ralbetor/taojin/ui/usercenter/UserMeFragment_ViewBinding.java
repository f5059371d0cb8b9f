/*
 * Wires the user-center fragment's layout to it: the constructor looks up views by id, stores some
 * on the fragment's fields, and attaches debouncing click listeners to others. Every listener
 * calls the same target.onViewClicked(View), so that method has to tell the clicked views apart,
 * for example by id. Each clickable view is also kept in a field here, because unbind later needs
 * it to detach its listener. The constructor must run once, before the fragment reads any bound
 * field. unbind must run at most once afterwards, and it clears both the fragment's fields and the
 * listeners.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.ralbetor.taojin.R;

public class UserMeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, which sets it back to null, so a null here
   * means the bindings are already cleared.
   */
  private UserMeFragment target;

  /**
   * This field and the other View fields below are held only so unbind can remove the listener set
   * on each view; the fragment never sees them.
   */
  private View imageSettingView;

  private View unloginLayoutView;

  private View meUserIconView;

  private View loginLayoutView;

  private View imgActivityView;

  private View imgSignView;

  private View tvShoppingView;

  private View imgRechargeView;

  private View imgWithdrawView;

  private View llAssetsView;

  private View llVouchersView;

  private View tvIdentityView;

  private View lyCheckVersionView;

  private View lyOnlineServiceView;

  private View txtMyCenterView;

  private View layoutInviteFriendsView;

  /**
   * Precondition: source must contain every id listed below with the expected view type, or
   * construction stops at the first bad id with an exception and leaves the rest unbound.
   */
  @UiThread
  public UserMeFragment_ViewBinding(final UserMeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and the quoted text
    // names the field and method in that error message; it has no effect at runtime otherwise.
    view = Utils.findRequiredView(source, R.id.image_setting, "field 'imageSetting' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and fails with the same description when
    // it is not, so a layout change of type surfaces here rather than as a later
    // ClassCastException.
    target.imageSetting = Utils.castView(view, R.id.image_setting, "field 'imageSetting'", ImageView.class);
    imageSettingView = view;
    // DebouncingOnClickListener drops further clicks until the main thread's next posted frame, so
    // a fast double tap produces one doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The listener captures the final target parameter, not this.target, so it would still
        // reach the fragment after unbind if it were not removed there.
        target.onViewClicked(clicked);
      }
    });
    // Display-only views like this one get a field on the fragment but no listener, so no
    // reference to them is kept in this class.
    target.unmeUserIcon = Utils.findRequiredViewAsType(source, R.id.unme_user_icon, "field 'unmeUserIcon'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.unlogin_layout, "field 'unloginLayout' and method 'onViewClicked'");
    target.unloginLayout = Utils.castView(view, R.id.unlogin_layout, "field 'unloginLayout'", RelativeLayout.class);
    unloginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_user_icon, "field 'meUserIcon' and method 'onViewClicked'");
    target.meUserIcon = Utils.castView(view, R.id.me_user_icon, "field 'meUserIcon'", CircleImageView.class);
    meUserIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtLoginName = Utils.findRequiredViewAsType(source, R.id.txt_login_name, "field 'txtLoginName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_layout, "field 'loginLayout' and method 'onViewClicked'");
    target.loginLayout = Utils.castView(view, R.id.login_layout, "field 'loginLayout'", RelativeLayout.class);
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Balance, vouchers count, version marker and the fields up to layoutMoney are read-only slots
    // the fragment fills; none of them reacts to clicks.
    target.txtAvailableBalance = Utils.findRequiredViewAsType(source, R.id.txt_Available_Balance, "field 'txtAvailableBalance'", TextView.class);
    target.vouchersNum = Utils.findRequiredViewAsType(source, R.id.vouchers_num, "field 'vouchersNum'", TextView.class);
    target.imageCheckVersionRed = Utils.findRequiredViewAsType(source, R.id.image_check_version_red, "field 'imageCheckVersionRed'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_activity, "field 'imgActivity' and method 'onViewClicked'");
    target.imgActivity = Utils.castView(view, R.id.img_activity, "field 'imgActivity'", ImageView.class);
    imgActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mTvVersionName'", TextView.class);
    target.mCreditNum = Utils.findRequiredViewAsType(source, R.id.tv_credit, "field 'mCreditNum'", TextView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'mBackground'", ImageView.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    target.layoutMoney = Utils.findRequiredViewAsType(source, R.id.layout_money, "field 'layoutMoney'", RelativeLayout.class);
    // From here on the views are click-only: the fragment gets no field for them, so this class's
    // fields are the only references held.
    view = Utils.findRequiredView(source, R.id.img_sign, "method 'onViewClicked'");
    imgSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shopping, "method 'onViewClicked'");
    tvShoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_recharge, "method 'onViewClicked'");
    imgRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_withdraw, "method 'onViewClicked'");
    imgWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_assets, "method 'onViewClicked'");
    llAssetsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_Vouchers, "method 'onViewClicked'");
    llVouchersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_identity, "method 'onViewClicked'");
    tvIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_check_version, "method 'onViewClicked'");
    lyCheckVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_online_service, "method 'onViewClicked'");
    lyOnlineServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_my_center, "method 'onViewClicked'");
    txtMyCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Last required lookup; if it fails, every listener set above stays attached while the
    // fragment receives no binding object to unbind.
    view = Utils.findRequiredView(source, R.id.layout_invite_friends, "method 'onViewClicked'");
    layoutInviteFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Releases everything the constructor set up so the fragment no longer holds views that outlive
   * its layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserMeFragment target = this.target;
    // Fails fast on a second call, because this.target is already null by then; callers must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, so any use of these views after unbind throws a
    // NullPointerException instead of touching a detached layout.
    target.imageSetting = null;
    target.unmeUserIcon = null;
    target.unloginLayout = null;
    target.meUserIcon = null;
    target.txtLoginName = null;
    target.loginLayout = null;
    target.txtAvailableBalance = null;
    target.vouchersNum = null;
    target.imageCheckVersionRed = null;
    target.imgActivity = null;
    target.mTvVersionName = null;
    target.mCreditNum = null;
    target.mBackground = null;
    target.layoutTop = null;
    target.layoutMoney = null;

    // Detaching listeners before dropping each reference removes the only path from these views
    // back to the fragment through the captured target.
    imageSettingView.setOnClickListener(null);
    imageSettingView = null;
    unloginLayoutView.setOnClickListener(null);
    unloginLayoutView = null;
    meUserIconView.setOnClickListener(null);
    meUserIconView = null;
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    imgActivityView.setOnClickListener(null);
    imgActivityView = null;
    imgSignView.setOnClickListener(null);
    imgSignView = null;
    tvShoppingView.setOnClickListener(null);
    tvShoppingView = null;
    imgRechargeView.setOnClickListener(null);
    imgRechargeView = null;
    imgWithdrawView.setOnClickListener(null);
    imgWithdrawView = null;
    llAssetsView.setOnClickListener(null);
    llAssetsView = null;
    llVouchersView.setOnClickListener(null);
    llVouchersView = null;
    tvIdentityView.setOnClickListener(null);
    tvIdentityView = null;
    lyCheckVersionView.setOnClickListener(null);
    lyCheckVersionView = null;
    lyOnlineServiceView.setOnClickListener(null);
    lyOnlineServiceView = null;
    txtMyCenterView.setOnClickListener(null);
    txtMyCenterView = null;
    layoutInviteFriendsView.setOnClickListener(null);
    layoutInviteFriendsView = null;
  }
}
