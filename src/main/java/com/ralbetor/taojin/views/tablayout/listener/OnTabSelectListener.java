/*
 * Callback contract whose three methods each receive only the tab's integer position, so the
 * implementer looks up the tab itself.
 */
package com.ralbetor.taojin.views.tablayout.listener;

/**
 * Tab selection callbacks of the tab layouts: a newly selected tab, the current tab tapped again,
 * and the tab that lost the selection.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);

    void onTabUnselect(int position);
}
