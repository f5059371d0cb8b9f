/*
 * Connects UsedVouchersFragment's three annotated fields to their views. The constructor looks
 * each id up in the given root view and assigns it, and unbind clears the same fields.
 * findRequiredViewAsType throws when a view is absent or of another type. unbind may run only
 * once: target is nulled, and a second call throws.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UsedVouchersFragment_ViewBinding implements Unbinder {
    private UsedVouchersFragment target;

    @UiThread
    public UsedVouchersFragment_ViewBinding(UsedVouchersFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.SmartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'mLayoutEmpty'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UsedVouchersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.mLayoutEmpty = null;
    }
}
