/*
 * Starts activities from a given Activity, by class or by a prepared Intent, and can optionally
 * finish the caller.
 */
package com.sz.obmerchant.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity跳转工具
 */
public class ActivityUtil {

    public static void startActivity(Activity activity, Class<?> clazz) {
        activity.startActivity(new Intent(activity, clazz));
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * @param finish true时关闭当前Activity
     */
    public static void startActivity(Activity activity, Class<?> clazz, boolean finish) {
        // The new activity is started first and the caller finished only afterwards, so the
        // current Activity is still valid when it launches.
        startActivity(activity, clazz);
        if (finish) {
            activity.finish();
        }
    }
}
