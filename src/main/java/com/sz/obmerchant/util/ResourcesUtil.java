/*
 * Reads strings, colors and drawables through the application instance, so callers need no
 * Context. APP.getInstance() must already be set.
 */
package com.sz.obmerchant.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.sz.obmerchant.app.APP;

/**
 * 资源读取工具
 */
public class ResourcesUtil {

    public static String getString(int resId) {
        return APP.getInstance().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(APP.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(APP.getInstance(), resId);
    }
}
