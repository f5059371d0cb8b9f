/*
 * Keeps a row's child views by id, so each id is looked up with findViewById once per holder;
 * binders fetch children with getView and the row itself with getRootView.
 */
package com.ralbetor.taojin.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * View holder of BaseHeaderFooterAdapter: finds the row's views by id once and keeps them.
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public BaseViewHolder2(View itemView, BaseHeaderFooterAdapter adapter) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // An id that findViewById cannot find is stored as null, which get cannot tell from
        // absent, so that id is searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }
}
