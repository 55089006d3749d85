package com.sz.obmerchant.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sz.obmerchant.util.ImageLoaderManager;
import com.umeng.socialize.UMShareAPI;

import org.litepal.LitePal;
import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

/**
 * The Application: gives static access to itself and to the one Volley queue, and sets up the
 * libraries the app uses before any screen starts.
 */
public class APP extends Application {
    public static Context mContext;
    private static APP mInstance;
    private static RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = this;
        mRequestQueue = Volley.newRequestQueue(this);
        ImageLoaderManager.initImageLoader();
        x.Ext.init(this);
        LitePal.initialize(this);
        JPushInterface.init(this);
        // Also sets up ContextUtil, whose context the customer list uses.
        UMShareAPI.get(this);
    }

    public static APP getApplication() {
        return mInstance;
    }

    public static APP getInstance() {
        return mInstance;
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
