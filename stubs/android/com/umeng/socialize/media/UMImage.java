// Stands in for Umeng share's UMImage (com.umeng.socialize), a vendor SDK not rebuilt here: an
// image to share, given as a drawable resource or a URL. Nothing reads it, as there is no share
// service, so it keeps neither.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resourceId) {
    }

    public UMImage(Context context, String url) {
    }
}
