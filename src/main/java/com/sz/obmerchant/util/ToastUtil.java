/*
 * Shows a short toast with the application context from whatever thread calls it.
 */
package com.sz.obmerchant.util;

import android.widget.Toast;

import com.sz.obmerchant.app.APP;

/**
 * Toast工具，可在任意线程调用
 */
public class ToastUtil {

    public static void showToastWithoutContext(final String msg) {
        // A null message shows nothing, while an empty one still shows an empty toast.
        if (msg == null) {
            return;
        }
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper.
        if (ViewUtil.isUIThread()) {
            Toast.makeText(APP.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(APP.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
