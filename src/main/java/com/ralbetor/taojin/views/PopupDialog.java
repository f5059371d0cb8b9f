/*
 * The constructor copies the builder's settings into a PopupWindow once. It also measures the
 * content, so getWidth and getContentHeight are known before showing, which lets callers compute
 * offsets for showAt. Every show method calls dim first, which remembers the darkened window.
 * dismiss restores that window's alpha, and it is also wired to the PopupWindow's own dismissal.
 */
package com.ralbetor.taojin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view, made by PopupBuilder and shown over an activity: in its
 * centre, at its bottom, at a point beside an anchor view or under it. With the background dim on,
 * the activity behind is darkened while the popup shows.
 */
public class PopupDialog {

    private PopupWindow popupWindow;
    private View contentView;
    private boolean backgroundDim;
    private Window window;

    private PopupDialog(PopupBuilder builder) {
        contentView = builder.view;
        backgroundDim = builder.backgroundDim;
        // Passing the UNSPECIFIED constant as a spec means mode UNSPECIFIED with size 0, so the
        // content reports its own natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(contentView, builder.width, builder.height);
        popupWindow.setFocusable(builder.focusable);
        popupWindow.setTouchable(builder.touchable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // Outside touches reach the popup only when it has a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing by back press or outside tap reaches dismiss through this listener, which undoes
        // the dimming. dismiss clears window before calling popupWindow.dismiss(), so the alpha
        // reset runs only once per show.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

    /** In the centre of the activity. */
    public void show(Activity activity) {
        dim(activity);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void showAtBottom(Activity activity) {
        dim(activity);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** With its top left corner at (x, y) from the anchor's top left corner. */
    public void showAt(Activity activity, View anchor, int x, int y) {
        dim(activity);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup goes at the anchor's screen position plus the offset: an anchor at (40, 600)
        // with x 0 and y -200 puts its top left at (40, 400). With NO_GRAVITY these are absolute
        // screen coordinates; the anchor only supplies the window token.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x, location[1] + y);
    }

    public void showAsDropDown(Activity activity, View anchor) {
        showAsDropDown(activity, anchor, 0, 0);
    }

    public void showAsDropDown(Activity activity, View anchor, int x, int y) {
        dim(activity);
        // x and y are offsets from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, x, y);
    }

    private void dim(Activity activity) {
        if (!backgroundDim) return;
        // The window is kept so dismiss restores the same one. With dim off it stays null, and
        // dismiss leaves the alpha alone.
        window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The whole activity window is drawn at 70% opacity until dismiss sets the alpha back to
        // 1.
        params.alpha = 0.7f;
        window.setAttributes(params);
    }

    public void dismiss() {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1f;
            window.setAttributes(params);
            window = null;
        }
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** The content's measured width. */
    public int getWidth() {
        return contentView.getMeasuredWidth();
    }

    /** The content's measured height. */
    public int getContentHeight() {
        return contentView.getMeasuredHeight();
    }

    public static class PopupBuilder {
        private View view;
        /**
         * Both sizes wrap the content by default. setSize takes pixels or the LayoutParams
         * constants.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        /**
         * Only touchable is on by default; focusable, outsideTouchable and dim start off.
         */
        private boolean touchable = true;
        private boolean outsideTouchable;
        private boolean backgroundDim;

        public PopupBuilder(Context context) {
        }

        public PopupBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setBackgroundDim(boolean backgroundDim) {
            this.backgroundDim = backgroundDim;
            return this;
        }

        public PopupDialog build() {
            return new PopupDialog(this);
        }
    }
}
