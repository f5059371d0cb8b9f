/*
 * Shows each lot size of sizeList as one text cell and highlights the cell equal to selectSize:
 * red for buyType "0", green for any other value. Each setter stores its value and calls
 * notifyDataSetChanged, so the grid is rebound after every change.
 */
package com.ralbetor.taojin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetor.taojin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lot sizes to choose from (a grid of numbers); the selected one is drawn in the colour of the
 * direction, red for buy up ("0"), green for buy down.
 */
public class PendingOrderBuySizeAdapter extends BaseAdapter {

    /**
     * setSizeList keeps the caller's list object itself, so later changes to that list show on the
     * next redraw.
     */
    private List<Integer> sizeList = new ArrayList<>();
    /**
     * Starts at 0, so no cell is highlighted before setSelectSize unless 0 is in the list.
     */
    private int selectSize;
    private String buyType = "0";

    public void setSizeList(List<Integer> sizeList) {
        this.sizeList = sizeList;
        notifyDataSetChanged();
    }

    public List<Integer> getSizeList() {
        return sizeList;
    }

    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
        notifyDataSetChanged();
    }

    public int getSelectSize() {
        return selectSize;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sizeList.size();
    }

    @Override
    public Object getItem(int position) {
        return sizeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item layout's root must be a TextView, because both recycled and new views are cast
        // to it.
        TextView sizeView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_size, parent, false));
        int size = sizeList.get(position);
        sizeView.setText(String.valueOf(size));
        boolean up = "0".equals(buyType);
        // Matches by value, not position, so if a size appears twice both cells are highlighted.
        if (size == selectSize) {
            sizeView.setBackgroundResource(up ? R.drawable.shape_solid_0df74f54_stroke_f74f54_4dp
                    : R.drawable.shape_solid_0d0cb46a_stroke_0cb46a_4dp);
            sizeView.setTextColor(parent.getResources().getColor(up ? R.color.color_f74f54 : R.color.color_0cb46a));
        } else {
            sizeView.setBackgroundResource(R.drawable.white);
            sizeView.setTextColor(parent.getResources().getColor(R.color.color_A3A3A3));
        }
        return sizeView;
    }
}
