/*
 * Robolectric tests for the main screen, run against the test server that AppTestBase holds and
 * drives through signIn, open, click and waitFor. Most tests start from home(), which signs in,
 * opens MainActivity and waits until the backend's shop name shows, so later asserts read loaded
 * data. Tests then edit the server's JSON state in place and post UPDATE_HOME_INFO through
 * OBEventManager, which makes the home screen fetch again. shown() checks that at most one tab
 * fragment is visible, while badge() and pixel() read back which drawable or bitmap colour a view
 * ended up with.
 */
package com.sz.obmerchant;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.fragment.HomeFragment;
import com.sz.obmerchant.fragment.MessageFragment;
import com.sz.obmerchant.fragment.OrderFragment;
import com.sz.obmerchant.fragment.WalletFragment;
import com.sz.obmerchant.util.OBEventManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom tabs, the home screen and its shortcuts. */
public class HomeTest extends AppTestBase {

    /**
     * The first account in the server's state; tests edit it in place, and the change reaches the
     * screen only on the next reload.
     */
    private JSONObject account() {
        return server.state().getJSONArray("accounts").getJSONObject(0);
    }

    /**
     * Set by home() from the sign-in result, so homeShowsShopTotalsBadgeAndBanners can ask the
     * backend for the same totals the screen shows.
     */
    private String token;

    private MainActivity home() {
        token = signIn().getToken();
        MainActivity main = open(MainActivity.class);
        // Waiting for the shop name means the home data has arrived before any caller asserts on
        // totals, badge or shortcuts.
        waitFor(() -> "明记面馆".equals(text(main, R.id.fragment_main_tv_shop_name)));
        return main;
    }

    private static int badge(Activity a) {
        // Returns the resource id the badge drawable was loaded from, so tests compare it directly
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.fragment_main_iv_mark)).getDrawable()).getCreatedFromResId();
    }

    private static int pixel(View page) {
        Drawable d = ((ImageView) page).getDrawable();
        // Reads pixel (1,1) of a bitmap page, and any other drawable or none gives 0. Callers mask
        // with 0xE0E0E0, which drops alpha and the low bits of each channel, so the banner's
        // 0xF08A24 becomes 0xE08020 and small decoding shifts still match.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
    }

    private static Fragment shown(MainActivity main) {
        // Walks every fragment the support manager holds and fails as soon as a second visible one
        // appears. It returns null when none is visible.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /** Main opens on home; each tab shows its fragment and hides the one before. */
    @Test
    public void tabsShowOneFragmentAtATime() {
        // Unlike home(), this does not wait for backend data, because only fragment visibility is
        // checked.
        signIn();
        MainActivity main = open(MainActivity.class);
        int[] tabs = {R.id.act_main_tab_0, R.id.act_main_tab_1, R.id.act_main_tab_2, R.id.act_main_tab_3};
        Class<?>[] kinds = {HomeFragment.class, MessageFragment.class, OrderFragment.class, WalletFragment.class};
        assertTrue(shown(main) instanceof HomeFragment);
        // Visiting 1, 2 and 3 and then 0 makes each step both show a new fragment and, through
        // shown(), prove the one before is hidden. Ending on 0 checks that home comes back after
        // being hidden.
        for (int i : new int[]{1, 2, 3, 0}) {
            click(main, tabs[i]);
            assertEquals(kinds[i], shown(main).getClass());
        }
    }

    /** Main recreated with saved state (e.g. after rotation) shows its layout and tabs again. */
    @Test
    public void recreatedMainShowsTabsAgain() {
        signIn();
        ActivityController<MainActivity> controller;
        synchronized (server) { // the backend answers only once the screen is recreated
            // setup() takes the activity to resumed, then recreate() rebuilds it from its saved
            // state, both while this thread holds the server's monitor.
            controller = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        }
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof HomeFragment);
        // the banners asked for before the recreate come first, to a fragment no longer attached
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_main_viewpager)).getChildAt(0);
        // The adapter is null until banners arrive, so it is checked first. A count of 3 shows the
        // banners reached the recreated fragment.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        click(main, R.id.act_main_tab_3);
        assertTrue(shown(main) instanceof WalletFragment);
        // Torn down by hand, since this activity was built directly and not through open().
        controller.pause().stop().destroy();
    }

    /** Shop name, totals, badge and banners from the backend; UPDATE_HOME_INFO reloads them. */
    @Test
    public void homeShowsShopTotalsBadgeAndBanners() {
        MainActivity main = home();
        // returnData is itself a JSON string, so the response is parsed a second time to read
        // total and dailyAmount.
        JSONObject sum = JSONObject.parseObject(call("getMerchantSum", "token=" + token).getString("returnData"));
        assertEquals(sum.getString("total"), text(main, R.id.fragment_main_tv_total_amount));
        assertEquals(sum.getString("dailyAmount"), text(main, R.id.fragment_main_tv_today_amount));
        assertEquals(R.drawable.icon_vip, badge(main));
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_main_viewpager)).getChildAt(0);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        // the first page shows the first banner (drawn orange by the backend)
        waitFor(() -> (pixel(pager.getChildAt(0)) & 0xE0E0E0) == (0xF08A24 & 0xE0E0E0));
        // the server's version is not newer: no update dialog
        assertNull(ShadowDialog.getLatestDialog());

        // Only the server's state changes here; the screen shows the new name after the reload
        // event below.
        account().getJSONObject("shop").put("name", "明记面馆二店");
        OBEventManager.post(EnumEventTag.UPDATE_HOME_INFO.ordinal());
        waitFor(() -> "明记面馆二店".equals(text(main, R.id.fragment_main_tv_shop_name)));
    }

    /** Each home shortcut opens its screen; product management at status 3. */
    @Test
    public void shortcutsOpenTheirScreens() {
        MainActivity main = home();
        // ids and screens are parallel arrays: the i-th click must start the i-th activity.
        int[] ids = {R.id.fragment_main_iv_setting, R.id.fragment_main_iv_mark, R.id.fragment_main_rl_product_manage,
                R.id.fragment_main_ll_merchant_manage, R.id.fragment_main_ll_merchant_introduction};
        Class<?>[] screens = {SettingActivity.class, MerchantDataUploadActivity.class, ProductManageActivity.class,
                CustomerManageActivity.class, MerchantIntroductionActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // getNextStartedActivity consumes the start it returns, so each step sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Statuses 1, 2 and 4 pick their badge, and product management stays closed with that status's message. */
    @Test
    public void badgeAndProductManagementFollowTheAuditStatus() {
        MainActivity main = home();
        // Indexed by status; entries 0 and 3 are never read, since only 1, 2 and 4 are tried.
        int[] badges = {0, R.drawable.icon_wsh, R.drawable.icon_shz, 0, R.drawable.icon_wtg};
        String[] toasts = {null, "您的店铺资料尚未提交审核，请提交审核", "您的店铺资料客服正在努力审核中，请耐心等待", null,
                "您的店铺资料审核未通过，请准备好资料再次提交审核"};
        for (int status : new int[]{1, 2, 4}) {
            account().put("status", status);
            // The new status reaches the screen only through this reload, and waitFor then waits
            // for that status's badge.
            OBEventManager.post(EnumEventTag.UPDATE_HOME_INFO.ordinal());
            waitFor(() -> badge(main) == badges[status]);
            // Clearing the toast record lets the two checks below see only the toasts from this
            // click.
            ShadowToast.reset();
            click(main, R.id.fragment_main_rl_product_manage);
            // One click must give two toasts: this general one, found anywhere in the record, and
            // then the status's own message as the latest.
            assertTrue(ShadowToast.showedToast("您的店铺资料尚未经过审核，请耐心等待"));
            assertEquals(toasts[status], ShadowToast.getTextOfLatestToast());
            // No activity was started, so product management stayed closed.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
