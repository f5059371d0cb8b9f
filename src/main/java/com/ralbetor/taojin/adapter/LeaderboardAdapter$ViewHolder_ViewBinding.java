/*
 * Wires the eight view fields of a leaderboard row holder to views in the row inflated from
 * R.layout.list_leader_board, and clears them again on unbind.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.ralbetor.taojin.R;

public class LeaderboardAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind, which also uses it to detect a second call.
   */
  private LeaderboardAdapter.ViewHolder target;

  @UiThread
  public LeaderboardAdapter$ViewHolder_ViewBinding(LeaderboardAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given class. The quoted field name
    // appears in the error when a view is missing or of the wrong type.
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    target.mRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'mRanking'", TextView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickname'", TextView.class);
    target.mProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'mProfit'", TextView.class);
    target.mIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'mIntegral'", TextView.class);
    target.mTxtData = Utils.findRequiredViewAsType(source, R.id.txt_data, "field 'mTxtData'", TextView.class);
    target.mTxtProfitType = Utils.findRequiredViewAsType(source, R.id.txt_profit_type, "field 'mTxtProfitType'", TextView.class);
    target.mImageLeaderSize = Utils.findRequiredViewAsType(source, R.id.image_leader_size, "field 'mImageLeaderSize'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderboardAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later call fails the check
    // above.
    this.target = null;

    target.imageAvatar = null;
    target.mRanking = null;
    target.mNickname = null;
    target.mProfit = null;
    target.mIntegral = null;
    target.mTxtData = null;
    target.mTxtProfitType = null;
    target.mImageLeaderSize = null;
  }
}
