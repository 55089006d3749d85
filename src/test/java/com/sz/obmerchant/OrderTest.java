package com.sz.obmerchant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.view.OBDialogConfirm;
import com.sz.obmerchant.view.OBTitle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends JobTestBase {

    /** Job 21: the orders tab pages through the orders, newest first, up to pageCount; a pull reloads page 1. */
    @Test
    public void orderListPagesAndRefreshes() {
        RecyclerView list = ordersTab();
        assertEquals("订单编号\t" + order(1025).getString("orderNumber"), rowText(list, 0, R.id.item_order_list_tv_orderNo));
        assertEquals("已付款", rowText(list, 0, R.id.item_order_list_tv_status));
        assertEquals("总价\t52.00", rowText(list, 0, R.id.item_order_list_tv_price));
        for (int n : new int[]{20, 25}) {
            scrollToEnd(list);
            waitFor(() -> list.getAdapter().getItemCount() == n);
        }
        scrollToEnd(list);
        waitForToast("已无更多数据");
        assertEquals(25, list.getAdapter().getItemCount());
        pull(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    /** Job 21 mend: the status filter's list is the one kept, so load more, pull and delete stay in it. */
    @Test
    public void statusFilterIsKept() {
        for (JSONObject o : orders()) {
            if (o.getIntValue("status") == 5 || o.getIntValue("status") == 7) {
                o.put("status", 6); // twelve finished orders: two pages
            }
        }
        RecyclerView list = ordersTab();
        ViewGroup menu = list.getRootView().findViewById(R.id.fragment_dropMenu);
        TextView tab = (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        tab.performClick();
        ListView statuses = find(menu, ListView.class);
        int pick = rowsTexts(statuses).indexOf("已完成");
        statuses.performItemClick(statuses.getAdapter().getView(pick, null, statuses), pick, pick);
        waitFor(() -> column(list, R.id.item_order_list_tv_status).equals(Collections.nCopies(10, "已完成")));
        assertEquals("已完成", tab.getText().toString());
        String first = rowText(list, 0, R.id.item_order_list_tv_orderNo);
        deleteRow(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(24, orders().size());
        assertFalse(column(list, R.id.item_order_list_tv_orderNo).contains(first));
        scrollToEnd(list);
        waitFor(() -> column(list, R.id.item_order_list_tv_status).equals(Collections.nCopies(10, "已完成")));
        scrollToEnd(list);
        waitForToast("已无更多数据");
        pull(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(Collections.nCopies(10, "已完成"), column(list, R.id.item_order_list_tv_status));
    }

    /** Job 22: the row's delete icon asks first; confirming deletes the order on the server and drops the row. */
    @Test
    public void deleteOrder() {
        RecyclerView list = ordersTab();
        deleteRow(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertNull(order(1025));
        assertEquals("订单编号\t" + order(1024).getString("orderNumber"), rowText(list, 0, R.id.item_order_list_tv_orderNo));
    }

    /** Job 23: a row opens the order's detail; a status button changes the status, closes it and refreshes the list. */
    @Test
    public void orderDetailAndStatusButton() {
        RecyclerView list = ordersTab();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = follow((Activity) list.getContext(), OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.act_order_detail_tv_name).equals("邓飞"));
        assertEquals("已付款", text(detail, R.id.act_order_detail_tv_status));
        assertEquals("13900000025", text(detail, R.id.act_order_detail_phone));
        assertEquals(order(1025).getString("orderNumber"), text(detail, R.id.act_order_detail_orderNum));
        ListView products = detail.findViewById(R.id.act_order_detail_product_list);
        assertEquals(List.of("红烧排骨面", "X2", "22.00", "凉拌黄瓜", "X1", "8.00", "总价\t52.00"), rowsTexts(products));
        assertEquals("接单", text(detail, R.id.act_order_detail_left));
        assertEquals("发货", text(detail, R.id.act_order_detail_right));
        click(detail, R.id.act_order_detail_left);
        waitFor(detail::isFinishing);
        assertEquals(4, order(1025).getIntValue("status"));
        waitFor(() -> "已接单".equals(rowText(list, 0, R.id.item_order_list_tv_status)));
    }

    /** Job 23: the phone icon calls the customer or the service phone once CALL_PHONE is granted. */
    @Test
    public void callsNeedThePermission() {
        RecyclerView list = ordersTab();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = follow((Activity) list.getContext(), OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.act_order_detail_tv_name).equals("邓飞"));
        String[] call = {Manifest.permission.CALL_PHONE};
        pickCall(detail, 0);
        assertEquals(1000, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(detail).getNextStartedActivity(); // the system's permission screen
        detail.onRequestPermissionsResult(1000, call, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("拨打电话权限已被禁止");
        assertNull(shadowOf(detail).getNextStartedActivity());
        pickCall(detail, 0);
        shadowOf(detail).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        detail.onRequestPermissionsResult(1000, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000025", dial.getDataString());
        pickCall(detail, 1);
        assertEquals("tel:4008001234", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /** Job 24: the timeline lists the order's flow as the server gives it, without the outer dividers. */
    @Test
    public void orderStatusTimeline() {
        signIn();
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderId", "1014"));
        click(detail, R.id.act_order_detail_check_status);
        OrderStatusActivity timeline = follow(detail, OrderStatusActivity.class);
        ListView rows = timeline.findViewById(R.id.act_order_status_list);
        waitFor(() -> rows.getAdapter() != null);
        JSONArray expected = JSON.parseArray(call("getOrderFlow", "orderid=1014&token=" + token()).getString("returnData"));
        assertEquals(5, rows.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            JSONObject e = expected.getJSONObject(i);
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(List.of(e.getString("title"), e.getString("createTime"), e.getString("info")), texts(row));
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.item_order_status_list_top_divider).getVisibility());
            assertEquals(i == 4 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.item_order_status_list_bottom_divider).getVisibility());
        }
        assertEquals("订单已完成", expected.getJSONObject(0).getString("title"));
    }

    // ---------------------------------------------------------------- helpers

    /** From the launcher with a stored session to Main, then the orders tab; waits for the first page. */
    private RecyclerView ordersTab() {
        signIn();
        Activity init = open(InitActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        MainActivity main = follow(init, MainActivity.class);
        click(main, R.id.act_main_tab_2);
        RecyclerView list = main.findViewById(R.id.fragment_order_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        return list;
    }

    private String token() {
        return SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken();
    }

    private List<JSONObject> orders() {
        return server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("orders").toJavaList(JSONObject.class);
    }

    private JSONObject order(int id) {
        for (JSONObject o : orders()) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private void deleteRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_order_list_iv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定删除该订单吗？"));
        ((OBDialogConfirm) dialog).mTvConfirm.performClick();
        assertFalse(dialog.isShowing());
    }

    private void pickCall(Activity detail, int index) {
        OBTitle title = find(detail.getWindow().getDecorView(), OBTitle.class);
        ((ViewGroup) title.getChildAt(2)).getChildAt(0).performClick();
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, index);
        ShadowLooper.idleMainLooper();
    }

    /** Drags a finger over the view from one height to another, then rests before lifting it. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags the list up until its last row is on screen; the list at rest there loads more. */
    private static void scrollToEnd(RecyclerView list) {
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        do {
            drag(list, list.getHeight() - 10, 10);
        } while (lm.findLastVisibleItemPosition() < lm.getItemCount() - 1);
    }

    /** Drags the list down to its top, then pulls it further down. */
    private static void pull(RecyclerView list) {
        while (list.canScrollVertically(-1)) {
            drag(list, 10, list.getHeight() - 10);
        }
        drag(list, 10, list.getHeight() - 10);
    }

    /** The text of one view in every row, each row bound through the adapter. */
    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Every text of every row of the list, each row got from the adapter. */
    static List<String> rowsTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
