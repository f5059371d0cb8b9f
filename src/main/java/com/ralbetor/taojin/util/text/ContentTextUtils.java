/*
 * Thin helpers for list rows: setting text, showing or hiding a view, and sizing a ListView inside
 * a scrolling page to fit all its rows.
 */
package com.ralbetor.taojin.util.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Small helpers for the text and views of list rows.
 */
public class ContentTextUtils {

    public static void setContentText(TextView textView, String text) {
        textView.setText(text);
    }

    public static void setVisible(View view, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view takes no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes a list inside a scrolling page as tall as all its rows and dividers.
     */
    public static void fixListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no convertView, so every row is inflated once just to
            // be measured.
            View item = adapter.getView(i, null, listView);
            // The width is capped at the list's current width, which is 0 before layout, and the
            // height is unconstrained so that each row reports its natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: 3 rows of 100px with a 2px divider give 300
        // + 2 * 2 = 304.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
