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

/**
 * Assigns the fragment's three bound views and releases them on unbind.
 */
public class InactivatedVouchersFragment_ViewBinding implements Unbinder {
    private InactivatedVouchersFragment target;

    @UiThread
    public InactivatedVouchersFragment_ViewBinding(InactivatedVouchersFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the source view or belongs to another view
        // type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.SmartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'mLayoutEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InactivatedVouchersFragment target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, the fragment holds no references to these views.
        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.mLayoutEmpty = null;
    }
}
