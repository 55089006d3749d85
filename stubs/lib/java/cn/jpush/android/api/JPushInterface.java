// Stand-in for the JPush client API (cn.jpush.android.api.JPushInterface), which is not served:
// a plain push service that lets the app run; setAlias reports success to its callback.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    /** The push's own JSON payload in the intent extras. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    /** Binds the device to an alias ("" clears it); the result code 0 means success. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Log.i(TAG, "setAlias " + alias);
        callback.gotResult(0, alias, null);
    }
}
