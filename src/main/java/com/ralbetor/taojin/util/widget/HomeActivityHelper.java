/*
 * Every member has an empty body and no fields are kept, so constructing it and calling load,
 * pause or resume in any order has no effect.
 */
package com.ralbetor.taojin.util.widget;

import android.content.Context;
import android.view.View;

/**
 * The helper of the home header (HomeTradeFragment's tradeHelper): created on the header view,
 * loaded with the page (initViews, onResume, pull-to-refresh, message 20), paused and resumed
 * with it. It draws and loads nothing itself.
 */
public class HomeActivityHelper {

    public HomeActivityHelper(View headerView) {
    }

    public void load(Context context) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
