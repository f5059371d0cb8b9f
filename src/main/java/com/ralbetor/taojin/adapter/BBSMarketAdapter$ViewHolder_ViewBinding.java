/*
 * Wires the row views of a market post into the holder's fields, then clears them again. The
 * constructor looks up each id in the inflated row and casts the view to the field's type, so it
 * can only run once the row layout has been inflated. unbind drops every reference once; a second
 * call throws because the target is already null.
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

import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.gridimage.NineGridImageView;

public class BBSMarketAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private BBSMarketAdapter.ViewHolder target;

  @UiThread
  public BBSMarketAdapter$ViewHolder_ViewBinding(BBSMarketAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. ButterKnife's Utils throws an IllegalStateException naming the
    // field if the id is absent from source or the view is not of the given class, so the layout
    // and these ids must stay in step.
    target.mHeaderImg = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'mHeaderImg'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mTvMarketTime = Utils.findRequiredViewAsType(source, R.id.tv_market_time, "field 'mTvMarketTime'", TextView.class);
    target.mTvFreeTag = Utils.findRequiredViewAsType(source, R.id.tv_free_tag, "field 'mTvFreeTag'", TextView.class);
    target.mIvFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'mIvFollow'", ImageView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mLyMultiImg = Utils.findRequiredViewAsType(source, R.id.ly_multi_img, "field 'mLyMultiImg'", NineGridImageView.class);
    target.mTvMarketTag = Utils.findRequiredViewAsType(source, R.id.tv_market_tag, "field 'mTvMarketTag'", TextView.class);
    target.mIvHeart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'mIvHeart'", ImageView.class);
    target.mSupportNum = Utils.findRequiredViewAsType(source, R.id.support_num, "field 'mSupportNum'", TextView.class);
    target.mReplyNum = Utils.findRequiredViewAsType(source, R.id.reply_num, "field 'mReplyNum'", TextView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    // This is the only lookup with no type check, because the field is declared as a plain View.
    target.line = Utils.findRequiredView(source, R.id.viewLine, "field 'line'");
    target.imgHot = Utils.findRequiredViewAsType(source, R.id.img_hot, "field 'imgHot'", TextView.class);
    target.layoutUpDown = Utils.findRequiredViewAsType(source, R.id.layout_up_down, "field 'layoutUpDown'", LinearLayout.class);
    target.tvUpDown = Utils.findRequiredViewAsType(source, R.id.tv_up_down, "field 'tvUpDown'", TextView.class);
    target.imgUpDown = Utils.findRequiredViewAsType(source, R.id.img_up_down, "field 'imgUpDown'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Keeps a local copy before clearing this.target so the fields can still be nulled afterwards.
    BBSMarketAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected even while the holder object lives on.
    target.mHeaderImg = null;
    target.mUserName = null;
    target.mTvMarketTime = null;
    target.mTvFreeTag = null;
    target.mIvFollow = null;
    target.mContent = null;
    target.mLyMultiImg = null;
    target.mTvMarketTag = null;
    target.mIvHeart = null;
    target.mSupportNum = null;
    target.mReplyNum = null;
    target.mTvComment = null;
    target.line = null;
    target.imgHot = null;
    target.layoutUpDown = null;
    target.tvUpDown = null;
    target.imgUpDown = null;
  }
}
