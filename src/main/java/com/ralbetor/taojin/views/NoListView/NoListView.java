/*
 * onMeasure replaces the height constraint with AT_MOST of a very large size, so ListView measures
 * every row and reports their total height. The shift by 2 keeps that size within the bits
 * MeasureSpec keeps for sizes.
 */
package com.ralbetor.taojin.views.NoListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll: it is as tall as all its rows, for use inside another list.
 */
public class NoListView extends ListView {

    public NoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
