/*
 * Static helpers that close dialogs from any thread. dismissDialog ignores null, closes a showing
 * dialog at once on the UI thread, and from other threads posts the same check to the UI thread;
 * dismissProgressDialog routes the shared progress field through it.
 */
package com.sz.obmerchant.view;

import android.app.Dialog;

import com.sz.obmerchant.util.HandlerUtil;
import com.sz.obmerchant.util.ViewUtil;

/**
 * 用于管理Dialog，主要用于小的dialog统一管理
 */
public class OBDialogManager {
    private static OBDialogProgress mProgress = null;

    /**
     * 移除进度对话框
     */
    public static void dismissProgressDialog() {
        OBDialogManager.dismissDialog(mProgress);

    }

    /**
     * 移除对话框
     */
    public static void dismissDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (ViewUtil.isUIThread()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        } else {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isShowing is checked again inside the posted task, because the dialog may
                    // have closed before the task runs.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });
        }
    }
}
