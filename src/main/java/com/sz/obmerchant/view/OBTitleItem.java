/*
 * One slot of the title bar: a horizontal, centred row with an image followed by a single-line
 * white 15sp text. Both start GONE, so an unused part takes no space. setImageLeft and setTextTop
 * fill a part and make it visible, and nothing here hides it again. Both views are public, so
 * OBTitle can restyle them, as it does for the middle text size.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One slot of the title bar: an image and/or a white text, each hidden until set.
 */
public class OBTitleItem extends LinearLayout {

    public ImageView mIvLeft;
    public TextView mTvTop;

    public OBTitleItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = OBLibrary.dp(12);
        // Only horizontal padding; the height comes from the parent bar.
        setPadding(pad, 0, pad, 0);
        mIvLeft = new ImageView(context);
        mIvLeft.setVisibility(View.GONE);
        addView(mIvLeft);
        mTvTop = new TextView(context);
        mTvTop.setTextColor(Color.WHITE);
        mTvTop.setTextSize(15);
        mTvTop.setSingleLine(true);
        mTvTop.setVisibility(View.GONE);
        addView(mTvTop);
    }

    public void setTextTop(String text) {
        mTvTop.setText(text);
        mTvTop.setVisibility(View.VISIBLE);
    }

    public void setImageLeft(Drawable drawable) {
        mIvLeft.setImageDrawable(drawable);
        mIvLeft.setVisibility(View.VISIBLE);
    }
}
