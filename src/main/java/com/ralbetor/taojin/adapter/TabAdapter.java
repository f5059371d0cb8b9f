/*
 * Feeds a ViewPager one page per PagerBean, in list order: the bean's fragment is the page and its
 * title is the tab title.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralbetor.taojin.entity.PagerBean;

import java.util.List;

/**
 * ViewPager pages from a list of PagerBean: each page is the bean's fragment, titled by its title.
 */
public class TabAdapter extends FragmentPagerAdapter {

    private List<PagerBean> pages;

    public TabAdapter(Context context, FragmentManager fm, List<PagerBean> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the bean's own fragment object; FragmentPagerAdapter asks for it only when the
        // manager holds no fragment for this position yet.
        return pages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }
}
