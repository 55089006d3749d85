package com.sz.obmerchant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.sz.obmerchant.util.SDPackageUtil;
import com.sz.obmerchant.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub, its service call, logout and about us. */
public class SettingsTest extends AppTestBase {

    /** Launches on a fresh install (storing the init data), signs in and opens settings from the home tab. */
    private SettingActivity openSettings() {
        // The activity the launcher starts is taken off the queue here, so later started() calls
        // see only what settings itself starts.
        shadowOf(launcher()).getNextStartedActivity();
        signIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.fragment_main_iv_setting);
        return follow(main, SettingActivity.class);
    }

    /**
     * Pops and names the next started activity; if nothing was started, this throws a
     * NullPointerException instead of failing an assertion.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutClearsSession() {
        SettingActivity settings = openSettings();
        List<String> texts = texts(settings.getWindow().getDecorView());
        // The collected texts are the failure message, so a missing label shows what the screen
        // did hold.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("设置", "我的用户", "联系客服", "4008001234",
                "关于我们", "账号与安全", "版本更新", "资料审核")));
        click(settings, R.id.act_setting_update);
        // The version-update row only toasts and starts no screen.
        assertTrue(ShadowToast.showedToast("当前版本已经是最新版本"));
        click(settings, R.id.act_setting_my_user);
        // Each started() call removes one intent, so every click must be followed by exactly one
        // check, in the same order.
        assertEquals(MyUserActivity.class.getName(), started(settings));
        click(settings, R.id.act_setting_merchantData);
        assertEquals(MerchantDataUploadActivity.class.getName(), started(settings));
        click(settings, R.id.act_setting_about_us);
        assertEquals(AboutUsActivity.class.getName(), started(settings));
        click(settings, R.id.act_setting_acount);
        assertEquals(AcountActivity.class.getName(), started(settings));

        click(settings, R.id.act_setting_tv_logout);
        assertEquals(LoginActivity.class.getName(), started(settings));
        assertTrue(settings.isFinishing());
        assertNull(SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken());
        List<ShadowLog.LogItem> alias = ShadowLog.getLogsForTag("JPushInterface");
        // Only the last message logged under the JPushInterface tag is compared, and it must match
        // the text exactly.
        assertEquals("setAlias ", alias.get(alias.size() - 1).msg);
    }

    @Test
    public void serviceCallAsksForPermissionThenDialsOrToasts() {
        SettingActivity settings = openSettings();
        String[] perms = {Manifest.permission.CALL_PHONE};
        click(settings, R.id.act_setting_csp);
        // The same request code, 1000, is passed back in both results below.
        assertEquals(1000, shadowOf(settings).getLastRequestedPermission().requestCode);
        // Under Robolectric, the permission request starts an activity of its own. It is removed
        // here so it cannot be taken for a call.
        shadowOf(settings).getNextStartedActivity(); // the system's permission dialog
        settings.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("拨打电话已被拒绝"));
        // peek leaves the queue untouched; null proves the denial started no call.
        assertNull(shadowOf(settings).peekNextStartedActivity());

        click(settings, R.id.act_setting_csp);
        shadowOf(settings).getNextStartedActivity();
        // CALL_PHONE is granted on the application too, so any check of the permission made before
        // dialing also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        settings.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The dialed number is the one shown on the customer service row.
        assertEquals("tel:4008001234", dial.getDataString());
    }

    /** Reached from settings → 关于我们 (tested above). */
    @Test
    public void aboutUsShowsVersionCopyrightAndOpensAboutPage() {
        SettingActivity settings = openSettings();
        click(settings, R.id.act_setting_about_us);
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        assertEquals("当前版本 " + SDPackageUtil.getCurrentPackageInfo().versionName, text(about, R.id.act_about_us_version));
        assertEquals("Copyright © 2018 兄弟生活 版权所有\n深圳兄弟生活商家服务中心", text(about, R.id.act_about_us_copyright));
        click(about, R.id.act_about_us_url);
        WebViewActivity web = follow(about, WebViewActivity.class);
        // The expected URL is the first about_us value from the server's init data, with {base}
        // replaced by the local server address on PORT.
        assertEquals(server.state().getJSONObject("init").getJSONArray("about_us").getJSONObject(0).getString("value")
                        .replace("{base}", "http://127.0.0.1:" + PORT + "/"),
                shadowOf((WebView) web.findViewById(R.id.act_web_webview)).getLastLoadedUrl());
        assertTrue(texts(web.getWindow().getDecorView()).contains("兄弟生活"));
    }
}
