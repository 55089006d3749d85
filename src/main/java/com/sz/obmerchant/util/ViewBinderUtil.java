/*
 * Sets a view's background drawable.
 */
package com.sz.obmerchant.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View属性绑定工具
 */
public class ViewBinderUtil {

    /**
     * setBackground is only available from API 16.
     */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
