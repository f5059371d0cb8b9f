/*
 * centerView builds a one-off LinearSmoothScroller that changes only how far to move the target
 * view once it is on screen. It hands that scroller to the layout manager's own smooth scrolling.
 */
package com.ralbetor.taojin.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that can scroll an item to the middle of the list.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    /** Smoothly scrolls until the item at position sits in the centre of the RecyclerView. */
    public void centerView(RecyclerView recyclerView, int position) {
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The distance is the box centre minus the view centre. A view spanning 500 to 600
                // in a 0 to 400 box gives 200 - 550 = -350, which moves it back to the middle.
                // snapPreference is ignored.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
