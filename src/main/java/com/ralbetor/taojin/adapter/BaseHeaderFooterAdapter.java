/*
 * Provides a RecyclerView adapter that puts optional header views before a list of data items and
 * optional footer views after it, while subclasses supply item layouts and binding.
 * getItemViewType gives each header or footer position the type position * 100000 and records that
 * type in headerTypes or footerTypes. createViewHolderForType later checks those records to wrap
 * the stored header or footer View, and otherwise inflates getItemLayoutId. Binding touches only
 * data positions: it shifts the adapter position by the header count before calling onBindItem.
 * replaceItems and addItems fill items and notify a full data change.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.taojin.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部View和尾部View的RecyclerView.Adapter
 */
public abstract class BaseHeaderFooterAdapter<T> extends RecyclerView.Adapter {
    /**
     * Views are shown in list order. A header's index here equals its adapter position, and a
     * footer's index equals its position minus the data and header counts.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();
    /**
     * getItemViewType fills these with the types it hands out, so createViewHolderForType can tell
     * header and footer types from data types. RecyclerView asks for a position's type before it
     * creates that position's holder, so the record is in place in time.
     */
    private ArrayList<Integer> headerTypes = new ArrayList<Integer>();
    private ArrayList<Integer> footerTypes = new ArrayList<Integer>();
    /**
     * Starts as an ArrayList and is only cleared and refilled in place, which is what lets
     * getItems cast it back.
     */
    protected List<T> items = new ArrayList<T>();
    protected LayoutInflater inflater;
    protected Context context;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from createViewHolderForType is a BaseViewHolder2, so the cast holds for
        // holders this adapter created.
        bindItemViewHolder((BaseViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    protected BaseHeaderFooterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes to data
     * do not reach the adapter. A null argument just empties the list.
     */
    public void replaceItems(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return (ArrayList<T>) items;
    }

    /**
     * Example with 2 headers, 5 items and 1 footer: positions 0 and 1 get types 0 and 100000,
     * positions 2 to 6 get getRealItemViewType(0) to (4), and position 7 gets 700000.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // 头部和尾部的类型为 position * 100000
        if (headerViews.size() > 0 && position < headerViews.size()) {
            headerTypes.add(position * 100000);
            viewType = position * 100000;
        } else {
            // A footer position is any position past the last data row, that is, greater than
            // dataCount - 1 + headerCount.
            if (footerViews.size() > 0 && position > getDataCount() - 1 + headerViews.size()) {
                footerTypes.add(position * 100000);
                viewType = position * 100000;
            } else {
                if (headerViews.size() > 0) {
                    viewType = getRealItemViewType(position - headerViews.size());
                } else {
                    viewType = getRealItemViewType(position);
                }
            }
        }
        return viewType;
    }

    /**
     * Receives the index into items, not the adapter position. Overrides must avoid values already
     * recorded as header or footer types, because createViewHolderForType checks those first.
     */
    public int getRealItemViewType(int position) {
        return 1;
    }

    private int getDataCount() {
        return items != null ? items.size() : 0;
    }

    private void bindDataItem(BaseViewHolder2 holder, int position) {
        onBindItem(holder, position, items.get(position));
    }

    protected BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder2(inflater.inflate(getItemLayoutId(viewType), parent, false),this);
    }

    public BaseViewHolder2 createViewHolderForType(ViewGroup parent, int viewType) {
        BaseViewHolder2 holder;
        if (headerTypes.contains(viewType)) {
            holder = new HeaderViewHolder(headerViews.get(viewType / 100000));
        } else if (footerTypes.contains(viewType)) {
            // Turns the type back into the footer's index: with 2 headers and 5 items, type 700000
            // gives 7 - 5 - 2 = 0.
            holder = new FooterViewHolder(footerViews.get(viewType / 100000 - getDataCount() - headerViews.size()));
        } else {
            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    public abstract void onBindItem(BaseViewHolder2 holder, int position, T item);

    public abstract int getItemLayoutId(int viewType);

    public void bindItemViewHolder(BaseViewHolder2 holder, int position) {
        // 普通数据View
        if ((footerViews.size() <= 0 || (position <= getDataCount() - 1 + headerViews.size()))) {
            if (headerViews.size() > 0) {
                if (position >= headerViews.size()) {
                    bindDataItem(holder, position - headerViews.size());
                }
            } else {
                bindDataItem(holder, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Every branch comes to the data count plus the header count plus the footer count.
        int count;
        if (headerViews.size() > 0 && footerViews.size() > 0) {
            count = getDataCount() + headerViews.size() + footerViews.size();
        } else {
            if (headerViews.size() > 0) {
                count = getDataCount() + headerViews.size();
            } else {
                if (footerViews.size() > 0) {
                    count = getDataCount() + footerViews.size();
                } else {
                    count = getDataCount();
                }
            }
        }
        return count;
    }

    /**
     * Appends instead of replacing, for loading further pages. Nothing is notified when
     * CollectionUtils reports the list empty.
     */
    public void addItems(List<T> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        items.addAll(dataList);
        notifyDataSetChanged();
    }
    public int getHeaderCount() {
        return headerViews.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public OnItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public OnItemLongClickListener getItemLongClickListener() {
        return this.itemLongClickListener;
    }


    class HeaderViewHolder extends BaseViewHolder2{
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    class FooterViewHolder extends BaseViewHolder2{

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
