/*
 * onSizeChanged posts the adjustment so it runs after the current layout pass, when the anchor's
 * position inside this layout is final. The scroll is how far the anchor's bottom lies below the
 * new height, and never negative. A 1200-tall layout shrunk to 700, with the anchor's bottom at
 * 900, scrolls by 200. Growing back to 1200 gives max(0, -300) = 0, which undoes it.
 */
package com.ralbetor.taojin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that, when it gets shorter (the soft keyboard opens), moves its content up so
 * that the anchor view (e.g. the submit button) stays in sight, and back when it grows again.
 */
public class ScrollRelativeLayout extends RelativeLayout {

    private View anchor;

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    @Override
    protected void onSizeChanged(int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (anchor == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
                offsetDescendantRectToMyCoords(anchor, rect);
                scrollTo(0, Math.max(0, rect.bottom - h));
            }
        });
    }
}
