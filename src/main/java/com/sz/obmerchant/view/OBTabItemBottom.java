/*
 * Bottom tab item: a vertical, centred column with a 24dp image above a 12sp title, built in init.
 * OBViewBase calls onNormal or onSelected from setSelectedState. Both apply the matching image and
 * text-colour resource ids held in the Attr object, which callers fill through getmAttr. The ids
 * are read at each state change, so Attr changes appear only at the next setSelectedState call.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Bottom tab: an image above a title; the image and the text colour follow the selected state
 * from getmAttr().
 */
public class OBTabItemBottom extends OBViewBase {

    private ImageView mIvTitle;
    private TextView mTvTitle;
    /**
     * getmAttr returns this same instance, so its setters change what the next state switch shows.
     */
    private Attr mAttr = new Attr();

    public OBTabItemBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = OBLibrary.dp(4);
        setPadding(0, pad, 0, pad);
        mIvTitle = new ImageView(getContext());
        addView(mIvTitle, new LayoutParams(OBLibrary.dp(24), OBLibrary.dp(24)));
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextSize(12);
        mTvTitle.setGravity(Gravity.CENTER);
        addView(mTvTitle);
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    public Attr getmAttr() {
        return mAttr;
    }

    @Override
    protected void onNormal() {
        show(mAttr.mImageNormalResId, mAttr.mTextColorNormalResId);
    }

    @Override
    protected void onSelected() {
        show(mAttr.mImageSelectedResId, mAttr.mTextColorSelectedResId);
    }

    private void show(int imageResId, int colorResId) {
        // Zero means no resource id, and that part is left as it is. For example, with no selected
        // image set, the normal image stays when the tab is selected.
        if (imageResId != 0) {
            mIvTitle.setImageResource(imageResId);
        }
        if (colorResId != 0) {
            mTvTitle.setTextColor(getResources().getColor(colorResId));
        }
    }

    /**
     * Resource ids of the image and the text colour in each state.
     */
    public static class Attr {
        /**
         * All four ids are 0 until set, which show treats as keeping the current image or colour.
         */
        private int mImageNormalResId;
        private int mImageSelectedResId;
        private int mTextColorNormalResId;
        private int mTextColorSelectedResId;

        public void setmImageNormalResId(int resId) {
            mImageNormalResId = resId;
        }

        public void setmImageSelectedResId(int resId) {
            mImageSelectedResId = resId;
        }

        public void setmTextColorNormalResId(int resId) {
            mTextColorNormalResId = resId;
        }

        public void setmTextColorSelectedResId(int resId) {
            mTextColorSelectedResId = resId;
        }
    }
}
