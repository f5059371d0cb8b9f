// Stands in for NetEase Qiyu's StatusBarNotificationConfig (com.qiyukf.unicorn), a vendor SDK not
// rebuilt here: the notification options the app writes, as plain fields.
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
}
