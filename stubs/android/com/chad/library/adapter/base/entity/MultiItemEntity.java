// Stands in for BaseRecyclerViewAdapterHelper 2.x's entity.MultiItemEntity (CymChad), which no
// registry serves: the row type of an item in a BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
