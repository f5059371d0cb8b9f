// Stands in for NetEase Qiyu's OnBotEventListener (com.qiyukf.unicorn), a vendor SDK not rebuilt
// here.
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnBotEventListener {
    boolean onUrlClick(Context context, String url);
}
