// Stand-in for the Umeng share SDK's ContextUtil (com.umeng.socialize.utils), which is not served:
// holds the application context that UMShareAPI.get(Context) was given.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
