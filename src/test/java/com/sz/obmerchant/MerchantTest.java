/*
 * Robolectric tests for the merchant screens reached from home: the shop introduction editor and
 * its pickers, the QR code share page, and the paged customer and my-users lists. fromHome()
 * follows the route from InitActivity through MainActivity to a shortcut, while other tests open a
 * screen directly. Results from child screens are fed back by hand in edit(), since Robolectric
 * does not deliver activity results on its own. The server's JSON state is set up before a test
 * and read afterwards to check what a save sent. Stopping the server or running a step inside
 * offline() makes requests fail, so recovery can be tested.
 */
package com.sz.obmerchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantTest extends AppTestBase {

    /** Launches the app with a stored session and opens a home shortcut. */
    private <T extends Activity> T fromHome(int shortcut, Class<T> type) {
        signIn();
        Activity init = open(InitActivity.class);
        // Waits until InitActivity has started its next screen, so follow() can take that start
        // and obtain MainActivity.
        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        Activity main = follow(init, MainActivity.class);
        click(main, shortcut);
        return follow(main, type);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }


    /** Picks the row showing the text in the list under the view, through the list's adapter. */
    private static void pick(View root, String text) {
        // Climbs from the view holding the text up to the list's direct child, because only that
        // row has an adapter position.
        View row = find(root, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick runs the list's item click listener as a tap would, and the looper is
        // idled so the selection's effects show.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Edits one field in EditSingleInfoActivity and hands its result back, as the system does. */
    private void edit(Activity intro, int row, String title, String value) {
        click(intro, row);
        Activity edit = follow(intro, EditSingleInfoActivity.class);
        // The title check proves the row opened the editor for the intended field.
        assertTrue(texts(root(edit)).contains(title));
        type(edit, R.id.act_edit_single_info, value);
        tap(root(edit), "保存");
        ShadowActivity s = shadowOf(intro);
        // Delivers the editor's result code and data to the introduction screen, matched to the
        // intent that screen started for a result.
        s.receiveResult(s.getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Turns a wheel by whole steps with its own up and down buttons. */
    private static void turn(Dialog dialog, int wheel, int steps) {
        View picker = dialog.findViewById(wheel);
        // The sign of steps picks the button and its size gives the number of clicks; a value of 0
        // only idles.
        String button = steps > 0 ? "increment" : "decrement";
        for (int i = 0; i < Math.abs(steps); i++) {
            // Looks up the platform's increment or decrement id inside the wheel, and each click
            // moves the wheel by one value.
            picker.findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shopIntroductionEditsAndSaves() {
        // Status 2 is set so address and category can be edited; with the account's default status
        // they are refused, as introductionSaveRulesAndApprovedShop shows.
        server.state().getJSONArray("accounts").getJSONObject(0).put("status", 2);
        MerchantIntroductionActivity intro = fromHome(R.id.fragment_main_ll_merchant_introduction, MerchantIntroductionActivity.class);
        waitFor(() -> text(intro, R.id.act_merchant_introduction_merchant_name).equals("明记面馆"));
        assertTrue(texts(root(intro)).containsAll(Arrays.asList("店铺介绍", "用心做好每一碗面", "13800000000",
                "09:00-21:30", "美食", "广东-深圳市-南山区", "科技园南路88号")));
        // There is no save button until something differs from the loaded data.
        assertFalse(texts(root(intro)).contains("保存"));

        edit(intro, R.id.act_merchant_introduction_signature, "店铺签名", "新签名");
        edit(intro, R.id.act_merchant_introduction_phone, "联系电话", "13911112222");
        edit(intro, R.id.act_merchant_introduction_detail_address, "详细地址", "天河路1号");
        assertTrue(texts(root(intro)).contains("保存"));

        click(intro, R.id.act_merchant_introduction_open_hours);
        Dialog hours = ShadowDialog.getLatestDialog();
        // One step back on the start wheel and one forward on the end wheel turn 09:00-21:30 into
        // 08:30-22:00, so each step is 30 minutes.
        turn(hours, R.id.view_time_pick_begin, -1);
        turn(hours, R.id.view_time_pick_end, 1);
        tap(hours.getWindow().getDecorView(), "确定");
        // Reads the text that follows the open-hours label in the screen's text order.
        assertEquals("08:30-22:00", texts(root(intro)).get(texts(root(intro)).indexOf("营业时间") + 1));

        click(intro, R.id.act_merchant_introduction_address);
        Dialog address = ShadowDialog.getLatestDialog();
        // One step each on the province and city wheels; the area that shows for the new city is
        // what gets saved as areaId.
        turn(address, R.id.view_address_pick_pro, 1);
        turn(address, R.id.view_address_pick_city, 1);
        tap(address.getWindow().getDecorView(), "确定");
        assertTrue(texts(root(intro)).contains("广东-广州市-越秀区"));

        click(intro, R.id.act_merchant_introduction_category);
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "超市便利");
        assertTrue(texts(root(intro)).contains("超市便利"));

        tap(root(intro), "保存");
        waitForToast("修改成功");
        assertFalse(texts(root(intro)).contains("保存"));
        // The shop on the server now holds the new end time, area id and category id that the save
        // sent.
        JSONObject shop = server.state().getJSONArray("accounts").getJSONObject(0).getJSONObject("shop");
        assertEquals("22:00", shop.getString("endTime"));
        assertEquals(440104, shop.getIntValue("areaId"));
        assertEquals(2, shop.getIntValue("category"));

        // A new screen reloads from the server, so the edited values come from the saved data and
        // not from the first screen's state.
        MerchantIntroductionActivity again = open(MerchantIntroductionActivity.class);
        waitFor(() -> text(again, R.id.act_merchant_introduction_merchant_name).equals("明记面馆"));
        assertTrue(texts(root(again)).containsAll(Arrays.asList("新签名", "13911112222",
                "08:30-22:00", "超市便利", "广东-广州市-越秀区", "天河路1号")));
    }

    @Test
    public void introductionSaveRulesAndApprovedShop() {
        signIn();
        // The account is left at its default status, under which address and category give a toast
        // and open no dialog.
        MerchantIntroductionActivity intro = open(MerchantIntroductionActivity.class);
        waitFor(() -> text(intro, R.id.act_merchant_introduction_merchant_name).equals("明记面馆"));
        click(intro, R.id.act_merchant_introduction_address);
        assertEquals("资料审核已通过，不能再次修改", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(intro, R.id.act_merchant_introduction_category);
        assertEquals("资料审核已通过，不能再次修改", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        edit(intro, R.id.act_merchant_introduction_signature, "店铺签名", "新签名");
        assertTrue(texts(root(intro)).contains("保存"));
        // Setting the phone back to its loaded value keeps the save button, because the signature
        // still differs.
        edit(intro, R.id.act_merchant_introduction_phone, "联系电话", "13800000000");
        assertTrue(texts(root(intro)).contains("保存"));
        // Restoring the signature makes the data equal to what was loaded again, so the button
        // goes away.
        edit(intro, R.id.act_merchant_introduction_signature, "店铺签名", "用心做好每一碗面");
        assertFalse(texts(root(intro)).contains("保存"));

        edit(intro, R.id.act_merchant_introduction_detail_address, "详细地址", "天河路1号");
        // Sessions are cleared just before saving, so the save fails with the re-login toast, the
        // button stays, and the server's address is unchanged.
        server.state().getJSONObject("sessions").clear();
        tap(root(intro), "保存");
        waitForToast("请重新登录");
        assertTrue(texts(root(intro)).contains("保存"));
        assertEquals("科技园南路88号", server.state().getJSONArray("accounts").getJSONObject(0).getJSONObject("shop").getString("detailedAddress"));
    }

    /** A picked city without an area saves no area, not the old city's. */
    @Test
    public void addressWithoutAreaSavesNoArea() {
        server.state().getJSONArray("accounts").getJSONObject(0).put("status", 2);
        // Adds a city under province 440000 at the end of city_level; two steps on the city wheel
        // reach it, as the label ending at the city shows.
        server.state().getJSONObject("init").getJSONArray("city_level").add(
                JSONObject.parseObject("{cityId:440400,name:'珠海市',parentId:440000,level:2}"));
        MerchantIntroductionActivity intro = fromHome(R.id.fragment_main_ll_merchant_introduction, MerchantIntroductionActivity.class);
        waitFor(() -> text(intro, R.id.act_merchant_introduction_merchant_name).equals("明记面馆"));
        click(intro, R.id.act_merchant_introduction_address);
        Dialog address = ShadowDialog.getLatestDialog();
        turn(address, R.id.view_address_pick_pro, 1);
        turn(address, R.id.view_address_pick_city, 2);
        tap(address.getWindow().getDecorView(), "确定");
        assertTrue(texts(root(intro)).contains("广东-珠海市"));
        tap(root(intro), "保存");
        waitForToast("修改成功");
        JSONObject shop = server.state().getJSONArray("accounts").getJSONObject(0).getJSONObject("shop");
        assertEquals(440400, shop.getIntValue("cityId"));
        // With no area picked, areaId is saved as -1 and not as the previous area's id.
        assertEquals(-1, shop.getIntValue("areaId"));
    }

    /** Without the merchant's data the screen closes, rather than taking edits it cannot compare or save. */
    @Test
    public void introductionClosesWhenItsDataFailsToLoad() {
        signIn();
        // Stopped before opening, so the screen's first data request fails.
        server.stop();
        MerchantIntroductionActivity intro = open(MerchantIntroductionActivity.class);
        waitForToast("服务器连接失败");
        server.start();
        // After that failure the screen finishes instead of staying open.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void qrCodeSharesToEachPlatform() {
        signIn();
        MerchantIntroductionActivity intro = open(MerchantIntroductionActivity.class);
        click(intro, R.id.act_merchant_indroduction_qr_code);
        Activity qr = follow(intro, com.sz.obmerchant.function.QrcodeActivity.class);
        // The latest dialog the screen showed must be closed before the pictures are checked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The served pictures, not the square 192 px placeholder: the share head is 640x320.
        ImageView ad = qr.findViewById(R.id.my_qrcode_iv_ad), code = qr.findViewById(R.id.my_qrcode_icon);
        // A width twice the height matches the 640x320 head, and the code picture passes once it
        // is no longer 192 wide.
        waitFor(() -> ad.getDrawable() != null && ad.getDrawable().getIntrinsicWidth() == 2 * ad.getDrawable().getIntrinsicHeight()
                && code.getDrawable().getIntrinsicWidth() != 192);
        // Parallel arrays: the i-th button must toast the i-th platform name.
        int[] buttons = {R.id.activity_my_qrcode_iv_wxfrient, R.id.activity_my_qrcode_iv_wxmoments, R.id.activity_my_qrcode_iv_qqfrient, R.id.activity_my_qrcode_iv_sms};
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "SMS"};
        for (int i = 0; i < 4; i++) {
            click(qr, buttons[i]);
            assertEquals(platforms[i] + " 分享成功啦", ShadowToast.getTextOfLatestToast());
        }
        // Each share writes one entry under the ShareAction tag, in click order.
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
        assertEquals(4, shares.size());
        assertTrue(shares.get(0).msg.contains("title=明记面馆邀请您来逛逛"));
        assertTrue(shares.get(3).msg.contains("pages/share.html"));
    }

    @Test
    public void qrCodeWithoutShareDataAsksAgain() {
        signIn();
        // Stopped while the page opens, so the page has no share data.
        server.stop();
        Activity qr = open(com.sz.obmerchant.function.QrcodeActivity.class);
        waitForToast("服务器连接失败");
        server.start();
        // Without share data the click only toasts; once the dialog from that attempt closes, the
        // same click shares.
        click(qr, R.id.activity_my_qrcode_iv_wxfrient);
        assertEquals("暂无分享信息", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(qr, R.id.activity_my_qrcode_iv_wxfrient);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customersPageRefreshAndEnd() {
        signIn();
        Activity main = open(MainActivity.class);
        click(main, R.id.fragment_main_ll_merchant_manage);
        Activity customers = follow(main, CustomerManageActivity.class);
        RecyclerView list = customers.findViewById(R.id.act_customer_manage_list);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // rows() gives each visible row's texts; the first row's name and signature come from the
        // server's first customer.
        assertEquals(Arrays.asList("王芳", "爱吃面的上班族"), rows(list).get(0));
        ImageView sex = list.getChildAt(0).findViewById(R.id.item_customer_manage_list_sex_flag);
        assertEquals(R.drawable.female, shadowOf(sex.getDrawable()).getCreatedFromResId());

        scrollToEnd(list);
        // The second page adds five, for 15 rows, and a further scroll finds no more data.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        scrollToEnd(list);
        waitForToast("暂无更多数据");

        // Inserted at the head of the server's list, so seeing it on top after a pull proves a
        // refresh starts from the first page, and the count drops back to ten.
        server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("customers").add(0,
                JSONObject.parseObject("{name:'新客',sex:'女',autograph:'刚来',headImg:'avatar_a.png'}"));
        pull(list);
        waitFor(() -> rows(list).get(0).contains("新客"));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void myUsersCountPagesAndStars() {
        RecyclerView list = myUsers();
        // The count label shows the server's total of 12 users.
        assertEquals("共12位用户", text((Activity) list.getContext(), R.id.my_myuser_tv_people_count));
        assertEquals("大鹏", rows(list).get(0).get(0));
        checkStars(list);
        scrollToEnd(list);
        // The second page adds two users, for 12 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        scrollToEnd(list);
        checkStars(list);
        // After the last page, the bottom visible row is the server's last user.
        assertEquals("小王", rows(list).get(list.getChildCount() - 1).get(0));
        waitForToast("暂无更多数据");
    }

    /** A failed first page still sets up the list; a failed page is asked for again. */
    @Test
    public void customersAfterFailedRequests() {
        signIn();
        Activity main = open(MainActivity.class);
        click(main, R.id.fragment_main_ll_merchant_manage);
        // The first page fails offline, yet the screen still sets up and shows its empty view.
        Activity failed = offline(() -> follow(main, CustomerManageActivity.class));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.act_customer_manage_empty).getVisibility());
        // Opened again online, the first page loads normally.
        click(main, R.id.fragment_main_ll_merchant_manage);
        RecyclerView list = follow(main, CustomerManageActivity.class).findViewById(R.id.act_customer_manage_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // A failed second page does not move the page count, so the next scroll asks for page two
        // again and reaches 15.
        offline(() -> scrollToEnd(list));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    /** A failed load-more or pull leaves the page count where it was. */
    @Test
    public void myUsersPageAgainAfterFailedRequests() {
        RecyclerView list = myUsers();
        // The failed load-more is retried by the next scroll, which brings the list to 12.
        offline(() -> scrollToEnd(list));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The failed pull leaves the count at two pages, so the next scroll finds no more data and
        // the list keeps its 12 rows.
        offline(() -> pull(list));
        scrollToEnd(list);
        waitForToast("暂无更多数据");
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** The my-users list, opened from the settings, once its first page arrived. */
    private RecyclerView myUsers() {
        Activity settings = fromHome(R.id.fragment_main_iv_setting, SettingActivity.class);
        click(settings, R.id.act_setting_my_user);
        RecyclerView list = follow(settings, MyUserActivity.class).findViewById(R.id.activity_my_myuser_xrv);
        // The list is ready once the first page of ten users has arrived.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    /** Each row on screen shows as many stars as its user's level on the backend. */
    private void checkStars(RecyclerView list) {
        // Maps each backend user's name to its level; a repeated name keeps the last level put.
        JSONObject levels = new JSONObject();
        for (Object u : server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("users")) {
            levels.put(((JSONObject) u).getString("name"), ((JSONObject) u).getIntValue("level"));
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int stars = 0;
            // Counts the visible stars among the three icons, so a level above 3 could never
            // match.
            for (int id : new int[]{R.id.myuser_xrec_iv_start1, R.id.myuser_xrec_iv_start2, R.id.myuser_xrec_iv_start3}) {
                stars += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            // The row's first text is taken as the user's name, and a name missing from the map
            // reads level 0.
            String name = texts(row).get(0);
            assertEquals(name, levels.getIntValue(name), stars);
        }
    }
}
