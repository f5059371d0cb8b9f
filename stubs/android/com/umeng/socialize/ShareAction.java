// Stands in for Umeng share's ShareAction (com.umeng.socialize), a vendor SDK not rebuilt here.
// There is no share service, so share() tells the listener onStart and then onError with that
// fact.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb media;

    /**
     * The activity is ignored, whereas Umeng's ShareAction keeps it to start the share from.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (callback == null) return;
        callback.onStart(platform);
        callback.onError(platform, new UnsupportedOperationException("No share service is available to share "
                + (media == null ? "" : "\"" + media.getTitle() + "\" " + media.toUrl()) + " to " + platform));
    }
}
