/*
 * Robolectric tests of the message tab: the list shown after sign-in, a pull that picks up a
 * message added to the server's JSON state, the empty view after a failed first load, and which
 * screen a tapped row opens. The messages helper signs in, switches to the tab and waits for the
 * four seeded rows. It keeps the main activity in a field, which follow later uses to catch the
 * screen a tap started.
 */
package com.sz.obmerchant;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageTest extends AppTestBase {

    private Activity main;

    /** Opens the message tab and waits for the seeded messages, newest first. */
    private RecyclerView messages() {
        signIn();
        main = open(MainActivity.class);
        click(main, R.id.act_main_tab_1);
        RecyclerView list = main.findViewById(R.id.fragment_message_recycle_view);
        // Four laid-out children mean the seeded messages arrived, and that tapRow can reach rows
        // 0 to 3 with getChildAt.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        return list;
    }

    private void tapRow(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // Idling runs the work the click posted, so the started screen exists before follow looks
        // for it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void messageListRefreshesAndOpensDetail() {
        RecyclerView list = messages();
        assertTrue(rows(list).get(0).containsAll(java.util.Arrays.asList("新订单提醒", "您有一笔新订单待接单，请及时处理。")));
        assertEquals("资料审核通过", rows(list).get(3).get(0));

        server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("messages").add(JSONObject.parseObject(
                "{type:3,title:'系统维护',content:'今晚22:00系统维护一小时。',orderId:0,created:" + System.currentTimeMillis() + "}"));
        pull(list);
        waitForToast("数据刷新完毕");
        assertEquals("系统维护", rows(list).get(0).get(0));

        tapRow(list, 0);
        Activity detail = follow(main, MessageDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("系统维护"));
        assertEquals("今晚22:00系统维护一小时。", text(detail, R.id.act_message_detail_tv));
    }

    /** A failed first load still sets up the list, so its empty view shows. */
    @Test
    public void failedFirstLoadShowsTheEmptyView() {
        signIn();
        // Stopping the server before the screen opens makes the very first load fail.
        server.stop();
        main = open(MainActivity.class);
        click(main, R.id.act_main_tab_1);
        waitForToast("服务器连接失败");
        waitFor(() -> main.findViewById(R.id.fragment_message_empty).getVisibility() == View.VISIBLE);
        server.start();
    }

    @Test
    public void messageTapOpensOrderOrAuditDataByType() {
        RecyclerView list = messages();
        tapRow(list, 0);
        // Row 0 opens the order detail with the order id as a string extra, and row 3 opens the
        // data upload screen, while the message added in the other test opens the plain message
        // detail.
        assertEquals("1025", follow(main, OrderDetailActivity.class).getIntent().getStringExtra("orderId"));
        tapRow(list, 3);
        follow(main, MerchantDataUploadActivity.class);
    }
}
