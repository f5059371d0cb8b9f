/*
 * Converts density-independent pixels to physical pixels using the display density.
 */
package com.ralbetor.taojin.util;

import android.content.Context;

public class DensityUtils {

    public static int counter = 0;

    public static int dpToPx(Context context, float dpValue) {
        int px = 0;
        if (context == null) return px;
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        px = (int) (dpValue * density + 0.5f);
        return px;
    }

}
