/*
 * Shows a fixed list of prebuilt views as pager pages. instantiateItem adds the view at a position
 * to the container and returns that same view as the page key, so isViewFromObject compares by
 * identity.
 */
package com.ralbetor.taojin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeProductViewPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public HomeProductViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A position at or past the end of the list removes nothing.
        if (position < pages.size())
            container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
