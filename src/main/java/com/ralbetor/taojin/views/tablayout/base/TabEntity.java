/*
 * Contract for a tab entry that supplies only the title the tab shows.
 */
package com.ralbetor.taojin.views.tablayout.base;

/**
 * A tab of CommonTabLayout.
 */
public interface TabEntity {

    String getTabTitle();
}
