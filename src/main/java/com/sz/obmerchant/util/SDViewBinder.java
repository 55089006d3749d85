/*
 * Shows images from a URL or URI in an ImageView through the shared Universal Image Loader
 * instance, which must be configured before first use.
 */
package com.sz.obmerchant.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片绑定(universal image loader)
 */
public class SDViewBinder {

    public static void setImageView(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Unlike the method above, this takes the URL first, and the options control caching and
     * placeholders for this call only.
     */
    public static void setImageView(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
