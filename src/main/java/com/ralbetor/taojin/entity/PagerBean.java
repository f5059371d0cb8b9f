/*
 * Stores a tab's title and fragment, set once in the constructor and read back through two
 * getters. There are no setters, so a page never changes after it is built.
 */
package com.ralbetor.taojin.entity;

import android.support.v4.app.Fragment;

/**
 * One page of a tabbed ViewPager: its tab title and fragment.
 */
public class PagerBean {

    private String title;
    private Fragment fragment;

    public PagerBean(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
