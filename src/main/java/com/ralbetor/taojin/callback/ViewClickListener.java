package com.ralbetor.taojin.callback;

import android.view.View;

/**
 * 描述 简单的view 点击
 */

public interface ViewClickListener {
    /**
     * Receives the clicked view itself, so one listener can serve several views.
     */
    void onViewClick(View v);
}
