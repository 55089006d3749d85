/*
 * Reads this app's own package info and hands an APK file to the system installer, using the
 * application instance as Context.
 */
package com.sz.obmerchant.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sz.obmerchant.app.APP;

import java.io.File;

/**
 * 应用包信息及安装
 */
public class SDPackageUtil {

    /**
     * @return null when the package cannot be read
     */
    public static PackageInfo getCurrentPackageInfo() {
        try {
            // Flags 0 asks for the basic package info only, such as version fields.
            return APP.getInstance().getPackageManager().getPackageInfo(APP.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 交给系统安装器安装apk
     */
    public static void installApkPackage(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // The start comes from the application context rather than an Activity, and Android
        // requires NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APP.getInstance().startActivity(intent);
    }
}
