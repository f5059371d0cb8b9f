// Stands in for NetEase Qiyu's YSFOptions (com.qiyukf.unicorn), a vendor SDK not rebuilt here:
// the options the app writes, as plain fields.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public OnBotEventListener onBotEventListener;
    public UICustomization uiCustomization;
}
