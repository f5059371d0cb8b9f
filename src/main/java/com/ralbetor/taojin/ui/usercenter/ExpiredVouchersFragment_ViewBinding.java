/*
 * Connects the fragment's three view fields to views found by id in the given root, and clears
 * them again on unbind.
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

public class ExpiredVouchersFragment_ViewBinding implements Unbinder {
    private ExpiredVouchersFragment target;

    @UiThread
    public ExpiredVouchersFragment_ViewBinding(ExpiredVouchersFragment target, View source) {
        this.target = target;

        // Each lookup is required. A missing id or a view of another type makes it throw rather
        // than leave a null field.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.SmartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'mLayoutEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpiredVouchersFragment target = this.target;
        // Unbinding works only once. A second call throws because the target reference was already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.mLayoutEmpty = null;
    }
}
