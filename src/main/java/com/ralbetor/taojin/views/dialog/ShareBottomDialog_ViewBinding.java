/*
 * Connects the five share buttons in a ShareBottomDialog's content view to its onClickShare
 * method, one listener per view, and keeps references to them so unbind can remove the listeners.
 * Construction must happen on the UI thread with a view that contains all five ids. unbind may be
 * called only once.
 */
package com.ralbetor.taojin.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class ShareBottomDialog_ViewBinding implements Unbinder {
  private ShareBottomDialog target;

  private View textWxView;

  private View textWxqView;

  private View textQqView;

  private View textKongjianView;

  private View imageLoseView;

  @UiThread
  public ShareBottomDialog_ViewBinding(final ShareBottomDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source view; the text names the method
    // that needs this view.
    view = Utils.findRequiredView(source, R.id.text_wx, "method 'onClickShare'");
    textWxView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onClickShare.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_wxq, "method 'onClickShare'");
    textWxqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_qq, "method 'onClickShare'");
    textQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_kongjian, "method 'onClickShare'");
    textKongjianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    // The close image also goes through onClickShare, which tells it apart from the share buttons
    // by view id.
    view = Utils.findRequiredView(source, R.id.image_lose, "method 'onClickShare'");
    imageLoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener and nulling each field releases the views and the dialog from these
    // callbacks.
    textWxView.setOnClickListener(null);
    textWxView = null;
    textWxqView.setOnClickListener(null);
    textWxqView = null;
    textQqView.setOnClickListener(null);
    textQqView = null;
    textKongjianView.setOnClickListener(null);
    textKongjianView = null;
    imageLoseView.setOnClickListener(null);
    imageLoseView = null;
  }
}
