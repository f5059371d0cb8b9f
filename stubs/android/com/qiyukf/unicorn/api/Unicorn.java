// Stands in for NetEase Qiyu's Unicorn (com.qiyukf.unicorn), a vendor customer-service SDK not
// rebuilt here: it accepts the calls and connects to nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
    }

    public static void clearCache() {
    }

    public static void logout() {
    }

    /**
     * Would open the service chat; no service exists here, so nothing opens.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
