// Stands in for SmartRefreshLayout 1.0.x's api.RefreshHeader (com.scwang.smartrefresh), which no
// registry serves: the view shown above the content while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The library's interface also requires getSpinnerStyle, left out here.
 */
public interface RefreshHeader {
    View getView();

    /** percent is offset / headerHeight: 1 or more means releasing now starts the refresh. */
    void onPullingDown(float percent, int offset, int headerHeight);

    void onStartAnimator(RefreshLayout layout, int headerHeight);

    /** Returns how long the finished state wants to stay visible, in ms. */
    int onFinish(RefreshLayout layout, boolean success);
}
