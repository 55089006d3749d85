/*
 * Base for views with two looks. setSelectedState calls onSelected or onNormal. Both do nothing
 * here, and subclasses such as OBTabItemBottom override them to apply each look.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * View with a normal and a selected state, switched by OBViewNavigatorManager.
 */
public class OBViewBase extends LinearLayout {

    public OBViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedState(boolean selected) {
        if (selected) {
            onSelected();
        } else {
            onNormal();
        }
    }

    protected void onNormal() {
    }

    protected void onSelected() {
    }
}
