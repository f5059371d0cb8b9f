/*
 * Callback reporting a selected item's position as an int.
 */
package com.ralbetor.taojin.callback;

/**
 * 描述 条目点击回调
 */

public interface PositionListener {
    void onPositionSelected(int position);
}
