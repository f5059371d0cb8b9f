// Stands in for Umeng share's PlatformConfig (com.umeng.socialize), a vendor SDK not rebuilt here:
// the platform keys are accepted and unused, since no share service exists.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
