/*
 * Drives the account screens as a user would against the MerchantServer that AppTestBase starts
 * fresh for each test: login, the login refusals, registration with an SMS code and the agreement,
 * password reset, changing the login password, and setting the payment password from the wallet.
 * Each test types into real activities, clicks, and follows the screens they start. It then checks
 * the toasts, the session stored through SPUtil, and the backend's own state. SMS codes are never
 * typed from a constant; they are read back from the server log the moment the app asks for them.
 * Password changes are verified with a direct login call to the backend, outside the app.
 */
package com.sz.obmerchant;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register with its agreement, reset, change and payment passwords. */
public class AccountTest extends AppTestBase {

    /** The launcher on a fresh install: stores the init data and opens the login screen. */
    private LoginActivity launch() {
        // The login screen must be what the launcher starts, because no session is stored at the
        // start of a test; follow fails the test if the launcher starts anything else.
        return follow(launcher(), LoginActivity.class);
    }

    private void waitForStart(Activity a, Class<?> type) {
        // peekNextStartedActivity only looks at the queued intent. getNextStartedActivity below
        // removes it from the queue, so a later follow on the same activity sees only screens
        // started after this one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(type.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Relies on the SMS request being the server's most recent log line. For this reason, callers
     * read the code right after the request and before any other backend call.
     */
    private String lastCode(String phone, int sendType) {
        List<String> log = server.log();
        String line = log.get(log.size() - 1);
        // The line itself is the failure message, so a wrong phone or a wrong send type shows what
        // was actually logged.
        assertTrue(line, line.startsWith("SMS phone=" + phone + " sendType=" + sendType + " code="));
        // The +5 skips the five characters of "code=". For a line ending in "code=482913" the
        // method returns "482913", which is everything after the marker.
        return line.substring(line.indexOf("code=") + 5);
    }

    private int login(String phone, String password) {
        // Asks the backend directly with no UI involved. In these tests returnResult is 200 for a
        // login that succeeds and 500 for one that is refused.
        return call("login", "phone=" + phone + "&password=" + password).getIntValue("returnResult");
    }

    /** Clicks the deepest clickable view showing the text (e.g. a title bar item). */
    private static boolean clickText(View v, String text) {
        // Searches the children before the view itself. texts(v) also collects the texts of
        // descendants, so a clickable parent would match as well; searching children first makes
        // the deepest match win.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        // hasOnClickListeners rules out views that only hold the text, and performClick returns
        // true only when a listener ran, which is the result the callers assert on.
        return v.hasOnClickListeners() && texts(v).contains(text) && v.performClick();
    }

    @Test
    public void loginStoresSessionSetsAliasAndOpensMain() {
        LoginActivity login = launch();
        type(login, R.id.act_login_et_phone, PHONE);
        type(login, R.id.act_login_et_password, PASSWORD);
        click(login, R.id.act_login_btn_login);
        waitForStart(login, MainActivity.class);
        // The toast can be checked without waiting because waitForStart has already run the looper
        // until the start was requested.
        assertTrue(ShadowToast.showedToast("登录成功"));
        String token = SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken();
        // The token the app stored must be one the backend has recorded in its sessions, with the
        // value 1.
        assertEquals(1, server.state().getJSONObject("sessions").getIntValue(token));
        List<ShadowLog.LogItem> alias = ShadowLog.getLogsForTag("JPushInterface");
        // Only the last log entry under this tag counts, so an earlier alias call cannot satisfy
        // the check.
        assertEquals("setAlias merchant_1", alias.get(alias.size() - 1).msg);
    }

    @Test
    public void loginRefusalsToastOnce() {
        LoginActivity login = launch();
        // Each row holds a phone, a password and the expected toast. The rows cover an empty
        // phone, an empty password, a phone with only 7 digits, and a wrong password. Only the
        // last row reaches the backend.
        String[][] cases = {{"", PASSWORD, "请输入手机号"}, {PHONE, "", "请输入密码"}, {"1380000", PASSWORD, "请输入正确的手机号码"},
                {PHONE, "654321", "密码错误"}};
        for (String[] c : cases) {
            // Resetting the toast shadow before each case lets the count of 1 below prove that
            // each click toasts exactly once.
            ShadowToast.reset();
            type(login, R.id.act_login_et_phone, c[0]);
            type(login, R.id.act_login_et_password, c[1]);
            click(login, R.id.act_login_btn_login);
            waitForToast(c[2]);
            assertEquals(c[2], 1, ShadowToast.shownToastCount());
        }
        // After all four refusals no session has been stored.
        assertNull(SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken());
    }

    @Test
    public void registerWithSmsCodeAndAgreement() {
        LoginActivity login = launch();
        click(login, R.id.act_login_tv_register);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        click(reg, R.id.act_register_tv_look_protocol);
        WebViewActivity web = follow(reg, WebViewActivity.class);
        // The agreement URL is the first entry that the launcher stored under USER_AFREEMENT from
        // the init data, so the web view must load exactly that value.
        assertEquals(SPUtil.getNameValueModelList(SPUtil.USER_AFREEMENT).get(0).getValue(),
                shadowOf((WebView) web.findViewById(R.id.act_web_webview)).getLastLoadedUrl());

        String phone = "13900000001";
        type(reg, R.id.act_register_et_phone, phone);
        type(reg, R.id.act_register_et_password, "abc123");
        click(reg, R.id.act_register_get_verification_code);
        // The get-code button text ends in " s" only once the countdown runs; while it runs, the
        // button must not be clickable.
        waitFor(() -> text(reg, R.id.act_register_get_verification_code).endsWith(" s"));
        assertFalse(reg.findViewById(R.id.act_register_get_verification_code).isClickable());
        // Registration sends its SMS with send type 1; the reset below uses 2 and the payment
        // password uses 3.
        String code = lastCode(phone, 1);

        type(reg, R.id.act_register_et_code, code);
        click(reg, R.id.act_register_btn_register);
        // This is checked without waiting, because the unchecked agreement stops the click before
        // anything reaches the backend.
        assertTrue(ShadowToast.showedToast("请勾选用户协议"));
        ((CheckBox) reg.findViewById(R.id.act_register_cb)).setChecked(true);
        // Picks a code that cannot equal the real one. If the real code happens to be "000000",
        // "111111" is typed instead.
        type(reg, R.id.act_register_et_code, "000000".equals(code) ? "111111" : "000000");
        click(reg, R.id.act_register_btn_register);
        waitForToast("注册失败");
        // The failed attempt must not create the account, so a direct login with the new phone is
        // still refused.
        assertEquals(500, login(phone, "abc123"));

        type(reg, R.id.act_register_et_code, code);
        click(reg, R.id.act_register_btn_register);
        waitForToast("注册成功");
        // Registration finishes its own screen. The login screen stays open and is reused for the
        // final login.
        assertTrue(reg.isFinishing());
        type(login, R.id.act_login_et_phone, phone);
        type(login, R.id.act_login_et_password, "abc123");
        click(login, R.id.act_login_btn_login);
        waitForStart(login, MainActivity.class);
    }

    @Test
    public void resetPasswordBySmsCode() {
        LoginActivity login = launch();
        click(login, R.id.act_login_tv_forgotten);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        // The forgotten-password link opens the same RegisterActivity in reset mode: the button
        // text changes and the agreement block is hidden.
        assertEquals("重置密码", text(reg, R.id.act_register_btn_register));
        assertEquals(View.GONE, reg.findViewById(R.id.act_register_protocol_content).getVisibility());
        type(reg, R.id.act_register_et_phone, PHONE);
        click(reg, R.id.act_register_get_verification_code);
        // Here the countdown text is not checked; the test waits only for the SMS line to appear
        // in the server log.
        waitFor(() -> !server.log().isEmpty());
        type(reg, R.id.act_register_et_code, lastCode(PHONE, 2));
        type(reg, R.id.act_register_et_password, "654321");
        click(reg, R.id.act_register_btn_register);
        waitForToast("密码重置成功");
        assertTrue(reg.isFinishing());
        // The old password must stop working and the new one must work.
        assertEquals(500, login(PHONE, PASSWORD));
        assertEquals(200, login(PHONE, "654321"));
    }

    /** Reached from settings → 账号与安全 (SettingsTest). */
    @Test
    public void changeLoginPassword() {
        signIn();
        AcountActivity acount = open(AcountActivity.class);
        View root = acount.getWindow().getDecorView();
        // The cases run in order: wrong current password, new and confirm that differ, then
        // success. Only the last case changes the password, so the two refusals must come before
        // it.
        String[][] cases = {{"000000", "abcdef", "abcdef", "当前密码错误"}, {PASSWORD, "abcdef", "abcdeg", "新密码不一致"},
                {PASSWORD, "abcdef", "abcdef", "密码修改成功"}};
        for (String[] c : cases) {
            type(acount, R.id.act_acount_et_password, c[0]);
            type(acount, R.id.act_acount_et_new_password, c[1]);
            type(acount, R.id.act_acount_et_confirm_new_password, c[2]);
            // The save action is found by its text and clicked through clickText; the assertion
            // fails when nothing clickable shows that text.
            assertTrue(clickText(root, "保存"));
            waitForToast(c[3]);
        }
        assertEquals(500, login(PHONE, PASSWORD));
        assertEquals(200, login(PHONE, "abcdef"));
    }

    @Test
    public void setPaymentPasswordFromWallet() {
        String token = signIn().getToken();
        JSONObject account = server.state().getJSONArray("accounts").getJSONObject(0);
        account.put("payPassword", "");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.act_main_tab_3);
        // The expected wallet text comes from the backend's own wallet reply. Waiting for it
        // confirms that the wallet tab has loaded before the test goes on.
        String money = "￥" + JSONObject.parseObject(call("getWalletInfo", "token=" + token).getString("returnData")).getString("withdrawalMoney");
        waitFor(() -> money.equals(text(main, R.id.fragment_wallet_tv_money_ktx)));
        click(main, R.id.fragment_wallet_tv_password_manage);
        PasswordManageActivity manage = follow(main, PasswordManageActivity.class);
        assertTrue(texts(manage.getWindow().getDecorView()).contains("设置支付密码"));
        assertEquals("验证码将发送到:\t" + PHONE + "手机上", text(manage, R.id.act_password_manage_title_info));

        click(manage, R.id.act_password_manage_tv_next);
        // Tapping next with no code entered toasts at once, without a backend call.
        assertTrue(ShadowToast.showedToast("请填写正确的验证码"));
        click(manage, R.id.act_password_manage_get_verification_code);
        waitFor(() -> text(manage, R.id.act_password_manage_get_verification_code).endsWith(" s"));
        String code = lastCode(PHONE, 3);
        // A wrong code, chosen the same way as during registration. It must toast and must not
        // start the confirm screen.
        type(manage, R.id.act_password_manage_et_code, "000000".equals(code) ? "111111" : "000000");
        click(manage, R.id.act_password_manage_tv_next);
        waitForToast("验证码错误");
        assertNull(shadowOf(manage).peekNextStartedActivity());
        type(manage, R.id.act_password_manage_et_code, code);
        click(manage, R.id.act_password_manage_tv_next);
        waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);

        ConfirmPasswordActivity confirm = follow(manage, ConfirmPasswordActivity.class);
        type(confirm, R.id.act_confirm_password_et_password, "246810");
        click(confirm, R.id.act_confirm_password_tv_sumbit);
        waitForToast("设置成功");
        // Success goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the
        // password screens that are stacked above it.
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("246810", account.getString("payPassword"));
        // The wallet reply now reports that a payment password exists.
        assertTrue(JSONObject.parseObject(call("getWalletInfo", "token=" + token).getString("returnData")).getBooleanValue("paymentPassword"));
    }
}
