/*
 * ButterKnife view binding for SplashActivityNew. The constructor finds iv_splash in the source
 * view and assigns it to the activity's field. unbind clears that field once, and calling it a
 * second time throws IllegalStateException.
 */
package com.ralbetor.taojin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivityNew_ViewBinding implements Unbinder {
  private SplashActivityNew target;

  @UiThread
  public SplashActivityNew_ViewBinding(SplashActivityNew target, View source) {
    this.target = target;

    target.iv_splash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'iv_splash'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_splash = null;
  }
}
