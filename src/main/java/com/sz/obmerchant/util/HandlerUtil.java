/*
 * Posts work to the main thread.
 */
package com.sz.obmerchant.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler工具
 */
public class HandlerUtil {

    public static void runOnUiThread(Runnable runnable) {
        // It always posts, even on the main thread, so the runnable runs later rather than right
        // away.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
