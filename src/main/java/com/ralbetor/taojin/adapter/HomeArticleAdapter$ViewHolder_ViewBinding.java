/*
 * Connects the seven views of an article row holder to its fields through ButterKnife. The
 * constructor finds each required view by id in the row and casts it to TextView or ImageView, and
 * unbind nulls them again. The holder is kept only until unbind; after that a further call throws.
 */
package com.ralbetor.taojin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class HomeArticleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeArticleAdapter.ViewHolder target;

  @UiThread
  public HomeArticleAdapter$ViewHolder_ViewBinding(HomeArticleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
    target.mTvUpDown = Utils.findRequiredViewAsType(source, R.id.tv_up_down, "field 'mTvUpDown'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mImgUpDown = Utils.findRequiredViewAsType(source, R.id.img_up_down, "field 'mImgUpDown'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeArticleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the null check above.
    this.target = null;

    target.mTvDate = null;
    target.mTvTime = null;
    target.mTvTitle = null;
    target.mTvProductName = null;
    target.mTvUpDown = null;
    target.mTvDesc = null;
    target.mImgUpDown = null;
  }
}
