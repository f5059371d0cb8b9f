/*
 * show measures the target relative to the activity's content frame and builds a Mask over that
 * frame with a hole cut out. It places the hint at the hole's bottom-left and adds the mask on top
 * of the content. The mask field is non-null exactly while a guide is attached, so a second
 * dismiss returns at once.
 */
package com.ralbetor.taojin.util.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Dims the activity except the target view, shows the hint below the target and goes away at the
 * next tap.
 */
public class Guide {

    private final GuideBuilder config;
    private boolean checkLocation = true;
    private FrameLayout mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /**
     * Whether show() first checks that the target has been laid out (and does nothing if not).
     */
    public void setCheckLocation(boolean check) {
        checkLocation = check;
    }

    public void show(Activity activity) {
        final View target = config.targetView;
        // A target that has not been laid out has zero size and no real position, so showing it
        // would highlight the wrong place. Post the call, or turn the check off.
        if (checkLocation && (target.getWidth() == 0 || target.getHeight() == 0)) return;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        int[] origin = new int[2], location = new int[2];
        content.getLocationInWindow(origin);
        target.getLocationInWindow(location);
        // Window coordinates become content-frame coordinates by subtracting the content's origin,
        // and are then grown by padding. A 100x40 target at window (20, 300), with content at (0,
        // 80) and padding 8, gives the hole (12, 212) to (128, 268).
        final RectF hole = new RectF(location[0] - origin[0] - config.padding, location[1] - origin[1] - config.padding,
                location[0] - origin[0] + target.getWidth() + config.padding, location[1] - origin[1] + target.getHeight() + config.padding);
        mask = new Mask(activity, hole);
        if (config.component != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) hole.left;
            params.topMargin = (int) hole.bottom;
            mask.addView(config.component.getView(activity), params);
        }
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) config.listener.onShown();
    }

    public void dismiss() {
        if (mask == null) return;
        ((ViewGroup) mask.getParent()).removeView(mask);
        mask = null;
        if (config.listener != null) config.listener.onDismiss();
    }

    private class Mask extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole;

        Mask(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            setWillNotDraw(false);
            paint.setColor(Color.argb(config.alpha, 0, 0, 0));
            // With EVEN_ODD, an area covered by both the full rectangle and the hole is left
            // unpainted, so the target shows through undimmed.
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!config.overlayTarget) path.addRoundRect(hole, config.corner, config.corner, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) dismiss();
            // Returning true consumes the whole gesture, so the tap-up arrives here and dismisses.
            // Returning false passes the touch to the views below, and this view then does not
            // receive the rest of that gesture.
            return !config.outsideTouchable;
        }
    }
}
