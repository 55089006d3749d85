/*
 * Sets up Universal Image Loader: initImageLoader installs one global configuration, and the other
 * static methods return DisplayImageOptions presets for ordinary, uncached, unscaled, avatar,
 * QR-code and head images. The default preset becomes the loader's fallback options and is the
 * base of the no-cache variant. The last three presets are built from scratch and inherit none of
 * its settings. initImageLoader must run before any display call, since ImageLoader rejects use
 * without a configuration.
 */
package com.sz.obmerchant.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sz.obmerchant.R;
import com.sz.obmerchant.app.APP;

/**
 * 类说明：图片加载配置管理器
 */
public class ImageLoaderManager {

    /**
     * @Description 初始化
     */
    public static void initImageLoader() {
        // The isInited guard turns repeat calls into no-ops, so the first configuration stays in
        // force.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = getImageLoaderConfigurationDefault();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * @return ImageLoaderConfiguration
     * @Description 初始化基本配置
     */
    private static ImageLoaderConfiguration getImageLoaderConfigurationDefault() {
        // denyCacheImageMultipleSizesInMemory keeps only one decoded size per URI in the memory
        // cache. The default display options enable disk caching but not memory caching, which is
        // off by library default.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                APP.getApplication())
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(getDisplayImageOptionsDefault())
                .build();
        return config;
    }

    /**
     * @return DisplayImageOptions
     * @Description 默认显示配置
     */
    private static DisplayImageOptions getDisplayImageOptionsDefault() {
        // @formatter:off
        DisplayImageOptions options = getDisplayImageOptionsBuilderDefault()
                .build();
        // @formatter:on
        return options;
    }

    /**
     * @return Builder
     * @Description 默认配置的Builder，可在此基础上修改后使用
     */
    public static DisplayImageOptions.Builder getDisplayImageOptionsBuilderDefault() {
        // @formatter:off
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_image_loading)
                .showImageForEmptyUri(R.drawable.icon_image_loading_defalut)
                .showImageOnFail(R.drawable.icon_image_loading_falut)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300));
        // @formatter:on
        return builder;
    }

    /**
     * @return DisplayImageOptions
     * @Description 默认配置，但不缓存到硬盘
     */
    public static DisplayImageOptions getDisplayImageOptionsNoCache() {
        // @formatter:off
        DisplayImageOptions options = getDisplayImageOptionsBuilderDefault()
                .cacheOnDisk(false).build();
        // @formatter:on
        return options;
    }

    /**
     * @return Builder
     * @Description 不缩放图片的配置
     */
    public static DisplayImageOptions.Builder getDisplayImageOptionsBuilderImage() {
        // @formatter:off
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE);
        // @formatter:on
        return builder;
    }

    /**
     * Avatar preset: one default-avatar drawable covers loading, an empty URI and failure.
     * EXACTLY_STRETCHED scales the bitmap to the target size even when that enlarges it. The
     * 360-pixel corner radius turns small square avatars into circles.
     * resetViewBeforeLoading(false) leaves the previous image shown while the new one loads.
     */
    public static DisplayImageOptions getDisplayImageOptionsForUserIcon() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_avatar)
                .showImageForEmptyUri(R.drawable.icon_default_avatar)
                .showImageOnFail(R.drawable.icon_default_avatar)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(360)).build();
        return options;
    }

    /**
     * Same as the avatar preset but without rounding and with the QR-code placeholder.
     */
    public static DisplayImageOptions getDisplayImageOptionsForQrcode() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_qrcode)
                .showImageForEmptyUri(R.drawable.icon_default_qrcode)
                .showImageOnFail(R.drawable.icon_default_qrcode)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).build();
        return options;
    }

    /**
     * Same as the QR-code preset but with the generic default-loading drawable as the placeholder.
     */
    public static DisplayImageOptions getDisplayImageOptionsForHeadimg() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_image_loading_defalut)
                .showImageForEmptyUri(R.drawable.icon_image_loading_defalut)
                .showImageOnFail(R.drawable.icon_image_loading_defalut)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).build();
        return options;
    }
}
