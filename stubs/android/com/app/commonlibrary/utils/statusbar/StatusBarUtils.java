// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// its status bar helpers (transparent bar, dark or light bar text, bar shade with offset view).
package com.app.commonlibrary.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StatusBarUtils {

    private static final Set<View> offsetViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Lays the content out under the status bar. useThemeColor false makes the bar transparent
     * (true keeps the theme's colour); withoutLightBar false also turns on dark bar text.
     */
    public static void setStatusBar(Activity activity, boolean useThemeColor, boolean withoutLightBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (!useThemeColor) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (!withoutLightBar) {
            setStatusBarTextDark(true, activity);
        }
    }

    /**
     * Dark status bar text (for a light background) when dark is true, light text otherwise.
     */
    public static void setStatusBarTextDark(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Lays the content out under the status bar, shades the bar black at the given alpha
     * (0-255) and moves offsetView down by the bar's height once.
     */
    public static void setAlpha(Activity activity, int alpha, View offsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        if (offsetView != null && offsetViews.add(offsetView)) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
            params.topMargin += height;
            offsetView.setLayoutParams(params);
        }
    }
}
