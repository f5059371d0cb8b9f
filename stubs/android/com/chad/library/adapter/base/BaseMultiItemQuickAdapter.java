// Stands in for BaseRecyclerViewAdapterHelper 2.x's BaseMultiItemQuickAdapter (CymChad), which no
// registry serves: each item's getItemType() picks the row layout registered with addItemType.
// Called members only.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int rowType(int dataPosition) {
        // A null item throws here; the library gives a null item a default row type.
        return mData.get(dataPosition).getItemType();
    }

    @Override
    int rowLayout(int rowType) {
        return layouts.get(rowType);
    }
}
