/*
 * Robolectric tests of the orders tab and the order screens, run against a test server whose JSON
 * state the tests read and change directly. They cover paging and pull-to-refresh, retrying a
 * failed page, a status filter that survives reloads, deletion, the detail's status and call
 * buttons, and the status timeline. ordersTab stores the list in a field that first and
 * deleteFirst read, so it must run before them. column and rowsTexts build every adapter position
 * into a fresh view, so they read rows that are not laid out as well as those that are.
 */
package com.sz.obmerchant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.util.OBEventManager;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {
    /**
     * Set by ordersTab and read by first and deleteFirst.
     */
    private RecyclerView list;

    /** Pages newest first up to pageCount; a pull reloads page 1. */
    @Test
    public void orderListPagesAndRefreshes() {
        ordersTab();
        // Row 0 is order 1025, the newest, and its price line carries the same total that the
        // detail lists.
        assertEquals(List.of("订单编号\t" + order(1025).getString("orderNumber"), "已付款", "总价\t52.00"),
                List.of(first(R.id.item_order_list_tv_orderNo), first(R.id.item_order_list_tv_status), first(R.id.item_order_list_tv_price)));
        // Each scroll to the end loads the next page. Ten rows grow to 20, then to 25 when the
        // last page brings five.
        for (int n : new int[]{20, 25}) {
            scrollToEnd(list);
            waitFor(() -> list.getAdapter().getItemCount() == n);
        }
        // A scroll past the last page only shows the no-more-data toast.
        scrollToEnd(list);
        waitForToast("已无更多数据");
        pull(list);
        // A pull drops the loaded pages and leaves page 1's ten rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    /** After a failed load-more the next one asks for the same page again. */
    @Test
    public void failedPageIsAskedAgain() {
        ordersTab();
        offline(() -> scrollToEnd(list));
        // Had the failed attempt advanced the page, this scroll would fetch page 3 and stop at 15
        // rows. Reaching 20 shows that page 2 was fetched again.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    /** Load more, pull, delete and an order-list update stay in the filtered list. */
    @Test
    public void statusFilterIsKept() {
        // The statuses are changed before the tab opens, so the first load already sees them.
        for (JSONObject o : orders()) {
            if (o.getIntValue("status") == 5 || o.getIntValue("status") == 7) {
                o.put("status", 6); // twelve finished orders: two pages
            }
        }
        ordersTab();
        List<String> done = Collections.nCopies(10, "已完成");
        ViewGroup menu = list.getRootView().findViewById(R.id.fragment_dropMenu);
        // The first tab of the drop-down menu opens the status choices.
        TextView tab = (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        tab.performClick();
        ListView statuses = find(menu, ListView.class);
        int pick = rowsTexts(statuses).indexOf("已完成");
        // The row is built by the adapter and clicked with position and id both set to its index.
        statuses.performItemClick(statuses.getAdapter().getView(pick, null, statuses), pick, pick);
        // Ten finished rows are page 1 of the filtered result, and the tab then shows the chosen
        // status's name.
        waitFor(() -> column(list, R.id.item_order_list_tv_status).equals(done));
        assertEquals("已完成", tab.getText().toString());
        String gone = first(R.id.item_order_list_tv_orderNo);
        deleteFirst();
        // 25 orders less the deleted one leave 24 on the server.
        assertEquals(24, orders().size());
        assertFalse(column(list, R.id.item_order_list_tv_orderNo).contains(gone));
        // Eleven finished orders remain and nine of them are shown. Page 2 of the filtered list
        // holds only the eleventh, which brings the list back to ten rows, all finished.
        scrollToEnd(list);
        waitFor(() -> column(list, R.id.item_order_list_tv_status).equals(done));
        scrollToEnd(list);
        waitForToast("已无更多数据");
        pull(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(done, column(list, R.id.item_order_list_tv_status));
        // Order 1025 is newest but was paid, so it was outside the filter. After it is made
        // finished and the update event is posted, it tops the filtered list.
        order(1025).put("status", 6);
        OBEventManager.post(EnumEventTag.UPDATE_ORDER_LIST.ordinal());
        waitFor(() -> first(R.id.item_order_list_tv_orderNo).endsWith(order(1025).getString("orderNumber")));
        assertEquals(done, column(list, R.id.item_order_list_tv_status));
    }

    /** The delete icon asks, then deletes the order. */
    @Test
    public void deleteOrder() {
        ordersTab();
        deleteFirst();
        assertNull(order(1025));
        // The next newest order, 1024, moves up to row 0.
        assertEquals("订单编号\t" + order(1024).getString("orderNumber"), first(R.id.item_order_list_tv_orderNo));
    }

    /** A row opens the detail; a status button updates and refreshes the list. */
    @Test
    public void orderDetailAndStatusButton() {
        OrderDetailActivity detail = firstOrder();
        // For a paid order, the detail shows status, phone and order number, plus the two action
        // buttons.
        assertEquals(List.of("已付款", "13900000025", order(1025).getString("orderNumber"), "接单", "发货"),
                List.of(text(detail, R.id.act_order_detail_tv_status), text(detail, R.id.act_order_detail_phone),
                        text(detail, R.id.act_order_detail_orderNum), text(detail, R.id.act_order_detail_left), text(detail, R.id.act_order_detail_right)));
        // Each product adds its name, quantity and price, and the total comes last.
        assertEquals(List.of("红烧排骨面", "X2", "22.00", "凉拌黄瓜", "X1", "8.00", "总价\t52.00"),
                rowsTexts(detail.findViewById(R.id.act_order_detail_product_list)));
        // The left button accepts the order. The detail closes, the server status becomes 4, and
        // the list's first row shows it as accepted.
        click(detail, R.id.act_order_detail_left);
        waitFor(detail::isFinishing);
        assertEquals(4, order(1025).getIntValue("status"));
        waitFor(() -> "已接单".equals(first(R.id.item_order_list_tv_status)));
    }

    /** Calls once CALL_PHONE is granted. */
    @Test
    public void callsNeedThePermission() {
        OrderDetailActivity detail = firstOrder();
        String[] call = {Manifest.permission.CALL_PHONE};
        // Index 0 of the call menu is the customer. Without the permission, the app requests it
        // with request code 1000.
        pickCall(detail, 0);
        assertEquals(1000, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(detail).getNextStartedActivity(); // the system's permission screen
        // A denial shows a toast and starts nothing.
        detail.onRequestPermissionsResult(1000, call, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("拨打电话权限已被禁止");
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The next try asks again. Once it is granted, the pending call goes out as ACTION_CALL to
        // the customer's number.
        pickCall(detail, 0);
        shadowOf(detail).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        detail.onRequestPermissionsResult(1000, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000025", dial.getDataString());
        // With the permission now held, index 1 dials the other number at once, with no request
        // first.
        pickCall(detail, 1);
        assertEquals("tel:4008001234", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /** Before the detail loaded, contact customer dials nothing. */
    @Test
    public void callBeforeTheDetailLoaded() {
        signIn();
        // The permission is granted up front, so only the unloaded detail can stop the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The detail opens while offline, so it never receives the customer's number.
        OrderDetailActivity detail = offline(() -> open(OrderDetailActivity.class, new Intent().putExtra("orderId", "1025")));
        pickCall(detail, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The flow in the server's order, outer dividers hidden. */
    @Test
    public void orderStatusTimeline() {
        signIn();
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderId", "1014"));
        click(detail, R.id.act_order_detail_check_status);
        OrderStatusActivity timeline = follow(detail, OrderStatusActivity.class);
        ListView rows = timeline.findViewById(R.id.act_order_status_list);
        waitFor(() -> rows.getAdapter() != null);
        JSONArray expected = JSON.parseArray(call("getOrderFlow", "orderid=1014&token="
                + SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken()).getString("returnData"));
        assertEquals(5, rows.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            JSONObject e = expected.getJSONObject(i);
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(List.of(e.getString("title"), e.getString("createTime"), e.getString("info")), texts(row));
            // With five rows, only row 0 hides its top divider and only row 4 hides its bottom
            // one.
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.item_order_status_list_top_divider).getVisibility());
            assertEquals(i == 4 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.item_order_status_list_bottom_divider).getVisibility());
        }
    }

    /** The orders tab once its first page arrived. */
    private RecyclerView ordersTab() {
        list = launch(R.id.act_main_tab_2).findViewById(R.id.fragment_order_recyclerview);
        // Ten items and at least one laid-out child mean page 1 arrived and row 0 can be clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        return list;
    }

    private OrderDetailActivity firstOrder() {
        ordersTab().getChildAt(0).performClick();
        OrderDetailActivity detail = follow((Activity) list.getContext(), OrderDetailActivity.class);
        // A filled customer name shows the detail finished loading, which the call and status
        // checks rely on.
        waitFor(() -> text(detail, R.id.act_order_detail_tv_name).equals("邓飞"));
        return detail;
    }

    private List<JSONObject> orders() {
        // Orders of the first account in the server state.
        return server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("orders").toJavaList(JSONObject.class);
    }

    private JSONObject order(int id) {
        // Returns null when no order has the id, which deleteOrder asserts for the removed order.
        return orders().stream().filter(o -> o.getIntValue("id") == id).findFirst().orElse(null);
    }

    private String first(int id) {
        // The text of the given view in row 0 of the list held in the field.
        return column(list, id).get(0);
    }

    /** Taps the first row's delete icon and confirms. */
    private void deleteFirst() {
        // The count is taken before the delete, so the wait can expect one row fewer.
        int n = list.getAdapter().getItemCount();
        list.getChildAt(0).findViewById(R.id.item_order_list_iv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定删除该订单吗？"));
        ((OBDialogConfirm) dialog).mTvConfirm.performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> list.getAdapter().getItemCount() == n - 1);
    }

    private void pickCall(Activity detail, int index) {
        titleRight(detail).performClick();
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Picks the row at index as a list item click. Idling then runs what the choice started,
        // either a permission request or a call.
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, index);
        ShadowLooper.idleMainLooper();
    }

    static View titleRight(Activity a) {
        // The title bar's third child holds the right-hand view as its first child. pickCall
        // clicks that view to open the call menu.
        return ((ViewGroup) find(a.getWindow().getDecorView(), OBTitle.class).getChildAt(2)).getChildAt(0);
    }

    /** One view's text in every row, each row bound through the adapter. */
    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows beyond the laid-out
            // ones are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Every text of every row, each row got from the adapter. */
    static List<String> rowsTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row from the adapter, including rows off
            // screen.
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }
}
