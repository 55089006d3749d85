package com.sz.obmerchant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer server version opens the update dialog; the download is checked before it is installed. */
public class UpdateTest extends AppTestBase {

    private static final Signature[] APP_KEY = {new Signature("3082016f")};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** Opens Main with the server offering versionCode 2 and returns the update dialog. */
    private Dialog offer(String ifForce) {
        server.state().getJSONObject("version").put("versionCode", "2");
        server.state().getJSONObject("version").put("ifForce", ifForce);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = APP_KEY;
        signIn();
        main = open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the step that starts the download and lets the device's package parser read whatever
     * lands in the app's download folder as this package signed with the given key. The file is
     * named by the time the download starts, so every millisecond of the step is covered.
     */
    private File download(Runnable start, Signature[] key) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = key;
        long from = System.currentTimeMillis();
        start.run();
        File dir = FileUtil.getCacheDir("apk");
        for (long t = from; t <= System.currentTimeMillis(); t++) {
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(dir, t + ".apk").getPath(), archive);
        }
        waitFor(() -> ShadowToast.showedToast("下载完成") || ShadowToast.showedToast("安装包校验失败"));
        File[] files = dir.listFiles();
        return files.length > 0 ? files[0] : null;
    }

    @Test
    public void newerVersionDownloadsChecksAndHandsToInstaller() throws Exception {
        Dialog dialog = offer("0");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("1.优化订单处理流程\n2.修复已知问题"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_update_iv_close).getVisibility());

        // install asks for storage first; the download starts once it is granted
        dialog.findViewById(R.id.dialog_update_install).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        File apk = download(() -> main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}), APP_KEY);

        assertTrue(ShadowToast.showedToast("下载完成"));
        assertEquals("obmerchant placeholder apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertEquals(Arrays.asList(apk.getName(), "下载中", "100%"), texts(n.contentView.apply(app, null)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertFalse(dialog.isShowing());
    }

    /** A forced update whose storage request is interrupted (no answer), then refused, offers install again each time. */
    @Test
    public void forcedUpdateRefusedPermissionCanBeAskedAgain() {
        offer("1");
        Intent refused = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        for (Intent answer : new Intent[]{null, refused}) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_install).performClick();
            // the system's permission screen answers the request
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(dialog.findViewById(R.id.dialog_update_install).hasOnClickListeners());
        }
    }

    /** The launcher installs a verified download though the share SDK's dialog was never created. */
    @Test
    public void launcherInstallsVerifiedDownloadWithoutShareDialog() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = APP_KEY;
        File apk = File.createTempFile("update", ".apk");
        PackageInfo archive = new PackageInfo();
        archive.signatures = APP_KEY;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        InitActivity init = launcher();
        init.dealDownloadSuccess(apk.getPath());
        assertTrue(ShadowToast.showedToast("下载完成"));
    }

    /** A forced update cannot be closed; a download signed with another key is deleted, not installed. */
    @Test
    public void forcedUpdateAndForeignSignatureIsDeleted() {
        Dialog dialog = offer("1");
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_iv_close).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View install = dialog.findViewById(R.id.dialog_update_install);
        assertNull(download(install::performClick, new Signature[]{new Signature("0badc0de")}));
        assertTrue(ShadowToast.showedToast("安装包校验失败"));
        assertFalse(ShadowToast.showedToast("下载完成"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
