// Stands in for SmartRefreshLayout 1.0.x's api.RefreshFooter (com.scwang.smartrefresh), which no
// registry serves: the view shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The library's interface also requires getSpinnerStyle, left out here.
 */
public interface RefreshFooter {
    View getView();

    /** percent is offset / footerHeight: 1 or more means releasing now starts loading. */
    void onPullingUp(float percent, int offset, int footerHeight);

    void onStartAnimator(RefreshLayout layout, int footerHeight);

    /** Returns how long the finished state wants to stay visible, in ms. */
    int onFinish(RefreshLayout layout, boolean success);
}
