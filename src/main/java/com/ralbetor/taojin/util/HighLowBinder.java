/*
 * Fills two TextViews from a HighLowBean, appending the suffix "用户" to each value. For example, a
 * high value of "120" is shown as "120用户".
 */
package com.ralbetor.taojin.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralbetor.taojin.entity.HighLowBean;

public class HighLowBinder {

    public static void bindHighLow(HighLowBean highLow, final TextView highText, final TextView lowText) {
        if (highLow != null) {
            // An empty value leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(highLow.getHigh())) {
                highText.setText(highLow.getHigh() + "用户");
            }
            if (!TextUtils.isEmpty(highLow.getLow())) {
                lowText.setText(highLow.getLow() + "用户");
            }
        }
    }

}
