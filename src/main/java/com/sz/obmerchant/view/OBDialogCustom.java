/*
 * Dialog whose whole layout is built in code in the constructor. It is a vertical white rounded
 * box holding a hidden title, a FrameLayout body, a 1px divider, and a bar split equally between
 * cancel and confirm. The window background is made transparent so only the rounded box shows, and
 * the window is first placed centred at 80% of screen width. showCenter and showBottom re-place it
 * before showing. Subclasses fill the body through setCustomView and can use the public title and
 * button views to change them or replace their listeners.
 */
package com.sz.obmerchant.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.obmerchant.R;

/**
 * Dialog with a white rounded body: a title (hidden until set), a body for a custom view, and a
 * cancel and a confirm button at the bottom. Both buttons dismiss until a caller sets its own
 * listener.
 */
public class OBDialogCustom extends Dialog {

    /**
     * Public so callers and subclasses can set text, visibility and click listeners. Setting a
     * button's own listener drops the default dismiss.
     */
    public TextView mTvTitle;
    public TextView mTvConfirm;
    public TextView mTvCancel;

    private FrameLayout mFlContent;

    public OBDialogCustom(Context context) {
        super(context);
        // Has to run before setContentView, which the constructor calls at its end; requesting a
        // window feature after content is set fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = OBLibrary.dp(14);

        LinearLayout all = new LinearLayout(context);
        all.setOrientation(LinearLayout.VERTICAL);
        // Radius in px from the shared OBLibrary config.
        all.setBackground(new OBDrawable().cornerAll(OBLibrary.getInstance().getmConfig().getmCornerRadius()));

        mTvTitle = newText(context, 17, R.color.text_black_color);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setPadding(pad, pad, pad, pad);
        // GONE takes no space, so without a title the body starts at the top of the box.
        mTvTitle.setVisibility(View.GONE);
        all.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The weight lets a long body shrink so that the buttons stay on screen.
        mFlContent = new FrameLayout(context);
        all.addView(mFlContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        all.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout bar = new LinearLayout(context);
        mTvCancel = newText(context, 16, R.color.text_color);
        mTvCancel.setText("取消");
        mTvCancel.setPadding(pad, pad, pad, pad);
        mTvConfirm = newText(context, 16, R.color.main_color);
        mTvConfirm.setText("确定");
        mTvConfirm.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 gives the buttons equal halves. If one is GONE, the other gets the
        // whole bar.
        bar.addView(mTvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTvConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        all.addView(bar);

        // One shared listener makes both buttons simply dismiss.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mTvCancel.setOnClickListener(dismiss);
        mTvConfirm.setOnClickListener(dismiss);

        setContentView(all);
        // Without a transparent window background, the default frame would show square corners
        // around the rounded box.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For example, a 1080 px wide screen gives an 864 px wide dialog.
        place(Gravity.CENTER, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
    }

    /**
     * Package-level factory the subclasses also use: size in sp, colour from a resource id, text
     * centred.
     */
    static TextView newText(Context context, int sp, int colorRes) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(context.getResources().getColor(colorRes));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * In both placements the height wraps the content.
     */
    private void place(int gravity, int width) {
        getWindow().setGravity(gravity);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTextTitle(String title) {
        mTvTitle.setText(title);
        // Any call, even with null, makes the title row visible with its padding.
        mTvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes Dialog.setTitle to the title inside the layout, since the window's own title
        // feature is turned off.
        setTextTitle(title == null ? null : title.toString());
    }

    /**
     * Puts the view in the body, between the title and the buttons.
     */
    public void setCustomView(View view) {
        mFlContent.removeAllViews();
        mFlContent.addView(view);
    }

    /**
     * Replaces the whole content, title and buttons included, by the view.
     */
    public void setDialogView(View view) {
        // Afterwards the title, body and buttons are no longer shown, though their fields still
        // point to the detached views.
        setContentView(view);
    }

    /**
     * Background for the confirm button when it is the only one: white, bottom corners rounded.
     */
    public Drawable getBackgroundBottomSingle() {
        float r = OBLibrary.getInstance().getmConfig().getmCornerRadius();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // Corner radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the last four values round only the bottom corners.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, r, r, r, r});
        return drawable;
    }

    public void showCenter() {
        // Width is recomputed from the current display metrics, so it follows the screen width at
        // the time of showing.
        place(Gravity.CENTER, (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f));
        show();
    }

    public void showBottom() {
        // Full width at the bottom edge of the screen.
        place(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        show();
    }
}
