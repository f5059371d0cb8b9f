/*
 * Because name() is the event id, renaming a constant in UmengEnum changes the id the analytics
 * service receives. The second overload sends a label string with the same event.
 */
package com.ralbetor.taojin.util.tools;

import android.content.Context;

import com.ralbetor.taojin.entity.UmengEnum;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports an analytics event to Umeng; the event id is the constant's name.
 */
public class UmengUtils {

    public static void onEvent(Context context, UmengEnum event) {
        MobclickAgent.onEvent(context, event.name());
    }

    public static void onEvent(Context context, UmengEnum event, String label) {
        MobclickAgent.onEvent(context, event.name(), label);
    }
}
