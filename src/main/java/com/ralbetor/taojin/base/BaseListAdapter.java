/*
 * Holds a ListView adapter's items in one list that the adapter owns and redraws after each
 * change. Count and item come from that list, and the id is the position.
 */
package com.ralbetor.taojin.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses supply getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it show only after notifyDataSetChanged.
     */
    public List<T> getData() {
        return items;
    }

    /**
     * Replaces the items with a copy of data.
     */
    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
