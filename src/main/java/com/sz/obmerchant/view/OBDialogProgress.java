/*
 * Loading dialog built in code: a vertical centred box with a spinner and a caption on a
 * translucent black rounded background. The window is transparent so only the box shows. Only
 * closing on an outside touch is turned off, so the back key can still cancel it.
 */
package com.sz.obmerchant.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner and "加载中..." in a dark rounded box. Dismissing it when it was never
 * shown does nothing (Dialog's own behaviour).
 */
public class OBDialogProgress extends Dialog {

    public OBDialogProgress(Context context) {
        super(context);
        // Must come before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = OBLibrary.dp(20);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, roughly 80% opaque black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(OBLibrary.getInstance().getmConfig().getmCornerRadius());
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText("加载中...");
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, OBLibrary.dp(10), 0, 0);
        box.addView(tv);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public void showCenter() {
        // Re-centres the window each time before showing.
        getWindow().setGravity(Gravity.CENTER);
        show();
    }
}
