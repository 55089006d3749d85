/*
 * Runtime permission helper. needPermission first checks whether every named permission is already
 * granted. If so, it calls the target's PermissionSuccess method for that request code at once;
 * otherwise it asks the system. The caller must forward its own onRequestPermissionsResult
 * callback to onRequestPermissionsResult here, which picks PermissionSuccess or PermissionFail
 * from the grant results. Dispatch uses reflection over the target class's own declared methods,
 * so handler methods must take no arguments and must be declared in that class, not in a
 * superclass.
 */
package com.sz.obmerchant.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 运行时权限：结果按requestCode分发到@PermissionSuccess / @PermissionFail注解的方法
 */
public class PermissionUtil {

    public static void needPermission(Activity activity, int requestCode, String... permissions) {
        if (isAllGranted(activity, permissions)) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void needPermission(Fragment fragment, int requestCode, String... permissions) {
        if (isAllGranted(fragment.getActivity(), permissions)) {
            invoke(fragment, PermissionSuccess.class, requestCode);
        } else {
            // Fragment.requestPermissions delivers the result to the fragment's own
            // onRequestPermissionsResult, so that is where the forwarding must happen.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Success only when every requested permission was granted; an empty result (cancelled
     * request) is a failure.
     */
    public static void onRequestPermissionsResult(Object activityOrFragment, int requestCode, String[] permissions, int[] grantResults) {
        // For example, {GRANTED, DENIED} starts as true, becomes false at the second entry, and
        // ends in PermissionFail.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        invoke(activityOrFragment, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    /**
     * Stops at the first permission that is not granted. With no permissions passed, the loop
     * never runs and the result is true, so needPermission goes straight to success.
     */
    private static boolean isAllGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs at most one handler, the first declared method whose annotation carries this request
     * code. If none matches, nothing happens and no error is raised.
     */
    private static void invoke(Object target, Class<? extends Annotation> annotation, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation a = method.getAnnotation(annotation);
            if (a == null) {
                continue;
            }
            // The annotation was looked up by the requested type, so this cast always matches that
            // type.
            int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                    : ((PermissionFail) a).requestCode();
            if (code == requestCode) {
                try {
                    // setAccessible lets private handlers be called. Any failure, including an
                    // exception thrown by the handler itself, is rethrown unchecked.
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
