/*
 * A mutable holder whose package-private fields Guide reads when it shows, draws and handles
 * touches. Guide keeps a reference to the builder, so changes made after createGuide can still
 * take effect. The setters chain, except setListener and addComponent. alpha starts at 150;
 * corner, padding and the flags start at 0 and false, which gives a sharp, tight highlight that
 * blocks touches.
 */
package com.ralbetor.taojin.util.widget.guideview;

import android.view.View;

/**
 * Sets up a Guide: the view to highlight, the dimming, the hint next to it and the listener.
 */
public class GuideBuilder {

    /**
     * Told when the guide appears and when it is dismissed.
     */
    public interface GuideListener {
        void onShown();

        void onDismiss();
    }

    /**
     * Must be set before show, which reads its size and position.
     */
    View targetView;
    int alpha = 150;
    int corner;
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    GuideListener listener;
    /**
     * Optional; when it is null, show adds only the dimming.
     */
    GuideComponent component;

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /**
     * Darkness of the dimming, 0 (none) to 255.
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Corner radius of the highlight, in pixels.
     */
    public GuideBuilder setHighlightCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * Space around the target that is highlighted too, in pixels.
     */
    public GuideBuilder setHighlightPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * Whether the dimming covers the target as well.
     */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    /**
     * Whether touches go through the dimming to the views below it.
     */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void addComponent(GuideComponent component) {
        this.component = component;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
