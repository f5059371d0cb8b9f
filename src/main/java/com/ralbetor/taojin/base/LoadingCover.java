/*
 * Swaps a view for a clickable frame holding a centred progress bar; the frame's tag holds the
 * hidden view, and hide shows that view again.
 */
package com.ralbetor.taojin.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading indicator of BaseActivity and PagerFragment: a progress bar that takes the place
 * of a view (same slot, same layout params) while that view is hidden.
 */
public final class LoadingCover {

    public static View show(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout cover = new FrameLayout(target.getContext());
        // Clickable, so touches on the cover are consumed and do not reach the views beneath it.
        cover.setClickable(true);
        cover.addView(new ProgressBar(target.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        cover.setTag(target);
        // Inserting at the target's own index with its layout params puts the cover in the same
        // slot. The target must already have a ViewGroup parent.
        parent.addView(cover, parent.indexOfChild(target), target.getLayoutParams());
        target.setVisibility(View.GONE);
        return cover;
    }

    public static void hide(View cover) {
        if (cover == null) {
            return;
        }
        ((View) cover.getTag()).setVisibility(View.VISIBLE);
        if (cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
    }
}
