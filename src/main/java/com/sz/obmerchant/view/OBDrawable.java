package com.sz.obmerchant.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * White background whose corners can be rounded.
 */
public class OBDrawable extends GradientDrawable {

    public OBDrawable() {
        setColor(Color.WHITE);
    }

    /**
     * Rounds all four corners with the radius in px.
     */
    public OBDrawable cornerAll(float radius) {
        setCornerRadius(radius);
        return this;
    }
}
