// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// the base of its tab groups: a vertical layout whose last child is the tab bar; each child of
// the bar is one tab, in order, and a tap on it selects that tab.
package com.app.commonlibrary.views.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseTabGroup extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    private ViewGroup tabBar;
    private OnTabChangeListener onTabChangeListener;

    public BaseTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabBar = (ViewGroup) getChildAt(getChildCount() - 1);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int index = i;
            tabBar.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    /**
     * Marks the tab view selected, shows the tab's content and tells the listener.
     */
    public void setCurrentTab(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        onTabSelected(index);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(index);
        }
    }

    /**
     * Shows the content of the tab at index.
     */
    protected abstract void onTabSelected(int index);
}
