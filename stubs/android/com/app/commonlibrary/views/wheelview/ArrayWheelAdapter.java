// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// the items of a WheelView, taken from an array.
package com.app.commonlibrary.views.wheelview;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
