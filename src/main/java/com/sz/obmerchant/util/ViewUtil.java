/*
 * Helpers for building views: wrapping content under a title bar, inflating layouts with the
 * application context, converting dp to pixels and checking the current thread.
 */
package com.sz.obmerchant.util;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.view.OBTitle;

/**
 * View工具
 */
public class ViewUtil {

    /**
     * 标题栏在上，内容在下
     */
    public static View wrapperTitle(View content, OBTitle title) {
        // The new container uses the content's Context, so it matches the content's theme.
        LinearLayout linearLayout = new LinearLayout(content.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The title is added first, so it sits at the top and takes only its own height.
        linearLayout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content fills the remaining width and height. Neither view may already have a
        // parent, or addView throws.
        linearLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    public static View inflate(int layoutId, ViewGroup root) {
        // With a non-null root the inflated view is attached to it and the root is returned, not
        // the new view.
        return LayoutInflater.from(APP.getInstance()).inflate(layoutId, root);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 1.5 gives 15.5, which becomes 15, and 3 dp at 2.75 gives 8.75, which becomes 8.
        return (int) (dp * APP.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isUIThread() {
        // Compares the calling thread's looper with the main looper. A thread with no looper gets
        // null and so returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
