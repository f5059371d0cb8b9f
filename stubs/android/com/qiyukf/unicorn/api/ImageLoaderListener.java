// Stands in for NetEase Qiyu's ImageLoaderListener (com.qiyukf.unicorn), a vendor SDK not rebuilt
// here.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
