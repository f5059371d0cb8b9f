// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// told when a WheelView's current item changes.
package com.app.commonlibrary.views.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
