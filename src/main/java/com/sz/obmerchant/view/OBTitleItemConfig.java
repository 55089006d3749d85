package com.sz.obmerchant.view;

import android.view.View;

/**
 * Handle on a right item of the title bar, returned when it is added; its setters chain.
 */
public class OBTitleItemConfig {

    private OBTitleItem mItem;

    OBTitleItemConfig(OBTitleItem item) {
        mItem = item;
    }

    public OBTitleItemConfig setOnClickListener(View.OnClickListener listener) {
        mItem.setOnClickListener(listener);
        return this;
    }

    public OBTitleItemConfig setVisibility(int visibility) {
        mItem.setVisibility(visibility);
        return this;
    }

    public int getVisibility() {
        return mItem.getVisibility();
    }
}
