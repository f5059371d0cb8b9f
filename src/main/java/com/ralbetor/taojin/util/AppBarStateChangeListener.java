/*
 * Maps the raw vertical offsets an AppBarLayout reports into three states and calls onStateChanged
 * only when the state actually changes, so subclasses see transitions rather than every scroll
 * tick. Offset 0 means EXPANDED, an offset whose magnitude reaches the total scroll range means
 * COLLAPSED, and anything in between means IDLE.
 */
package com.ralbetor.taojin.util;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so an initial offset that lies part way through the range produces no
     * callback.
     */
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Example with getTotalScrollRange() of 300: offset 0 gives EXPANDED, -300 or beyond gives
        // COLLAPSED, and -150 gives IDLE.
        if (verticalOffset == 0) {
            // The callback runs before the field is updated, so during onStateChanged the field
            // still holds the previous state.
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    /**
     * Notifies that AppBarLayout has changed state.
     *
     * @param appBarLayout AppBarLayout instance.
     * @param state AppBarLayout state.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
