/*
 * Connects a BBSBaskAdapter.ViewHolder to the views of one inflated row and later releases them.
 * ButterKnife.bind, called from the holder's constructor, finds this class by the holder's class
 * name and builds it with the holder and the row view. The constructor then fills the ten
 * annotated holder fields by resource id. unbind is the only other step and can succeed once per
 * instance.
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

public class BBSBaskAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BBSBaskAdapter.ViewHolder target;

  @UiThread
  public BBSBaskAdapter$ViewHolder_ViewBinding(BBSBaskAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source and the view to be of the stated class,
    // otherwise it throws an exception naming the field from the quoted description, so the layout
    // and the field types must stay in step.
    target.mHeaderImg = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'mHeaderImg'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mTvMarketTime = Utils.findRequiredViewAsType(source, R.id.tv_market_time, "field 'mTvMarketTime'", TextView.class);
    target.mIvFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'mIvFollow'", ImageView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.imgHot = Utils.findRequiredViewAsType(source, R.id.img_hot, "field 'imgHot'", TextView.class);
    target.mTvOpenPrice = Utils.findRequiredViewAsType(source, R.id.tv_open_price, "field 'mTvOpenPrice'", TextView.class);
    target.mTvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'mTvOpenTime'", TextView.class);
    target.mTvClosePrice = Utils.findRequiredViewAsType(source, R.id.tv_close_price, "field 'mTvClosePrice'", TextView.class);
    target.mTvCloseTime = Utils.findRequiredViewAsType(source, R.id.tv_close_time, "field 'mTvCloseTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSBaskAdapter.ViewHolder target = this.target;
    // A second unbind call ends here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderImg = null;
    target.mUserName = null;
    target.mTvMarketTime = null;
    target.mIvFollow = null;
    target.mContent = null;
    target.imgHot = null;
    target.mTvOpenPrice = null;
    target.mTvOpenTime = null;
    target.mTvClosePrice = null;
    target.mTvCloseTime = null;
  }
}
