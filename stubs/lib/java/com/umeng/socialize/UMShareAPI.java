// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize), which is not served:
// a plain share service; get(Context) keeps the application context for ContextUtil.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context.getApplicationContext());
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Authorizes with the platform; the stand-in logs it and reports success with no data. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Log.i("UMShareAPI", "doOauthVerify " + platform);
        listener.onComplete(platform, 0, new HashMap<String, String>());
    }
}
