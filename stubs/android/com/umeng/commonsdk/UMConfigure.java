// Stands in for Umeng's UMConfigure (com.umeng.commonsdk), a vendor SDK not rebuilt here: it
// accepts the call and starts nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
