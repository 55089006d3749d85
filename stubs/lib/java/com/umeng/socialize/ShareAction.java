// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize), which is not served:
// share() logs what would be shared and reports success to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private SHARE_MEDIA platform;
    private String text;
    private String targetUrl;
    private String title;
    private String follow;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withFollow(String follow) {
        this.follow = follow;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This stub sends nothing to any platform: share() only logs and calls onResult at once,
     * whereas the SDK hands off to the platform and reports the outcome later.
     */
    public void share() {
        Log.i("ShareAction", "share to " + platform + ": title=" + title + " text=" + text
                + " url=" + targetUrl + " follow=" + follow);
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
