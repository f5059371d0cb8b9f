/*
 * Immutable TabEntity that keeps one title, set at construction and returned unchanged.
 */
package com.ralbetor.taojin.views.tablayout.base;

/**
 * A tab that shows a title.
 */
public class TabItem implements TabEntity {

    private final String title;

    public TabItem(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
