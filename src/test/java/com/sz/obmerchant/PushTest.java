/*
 * Tests drive the app's JPush receiver with broadcasts shaped like the SDK's, then check what each
 * push causes. Each test signs in first. For received notifications, the test watches the Volley
 * request queue and the home screen's shop name after editing the fake server's state. For opened
 * notifications, it checks the next activity started. For a custom message, it checks the
 * notification posted under id 100 and the activity its content intent starts.
 */
package com.sz.obmerchant;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.app.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pushes arrive as the JPush SDK broadcasts them to the app's receiver. */
public class PushTest extends AppTestBase {

    /**
     * Robolectric's application, used both to send the broadcasts and to read back started
     * activities and posted notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a push as the SDK does: action, the package as category, its permission. */
    private void push(String action, String extra) {
        // The package name as category and the permission on the send follow the SDK's shape, so
        // only receivers matching the package and holding that permission get the push.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        // Every push carries the same message id, "1", whatever its action.
        intent.putExtra("cn.jpush.android.MSG_ID", "1");
        app.sendBroadcast(intent, app.getPackageName() + ".permission.JPUSH_MESSAGE");
        // Idling the main looper runs the receiver before push returns, so assertions straight
        // after a push see its effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void notificationReceivedRefreshesHome() {
        signIn();
        MainActivity main = open(MainActivity.class);
        waitFor(() -> "明记面馆".equals(text(main, R.id.fragment_main_tv_shop_name)));
        // The shop is renamed on the fake server only after the first name is on screen, so the
        // second name can appear only through a fresh fetch.
        server.state().getJSONArray("accounts").getJSONObject(0).getJSONObject("shop").put("name", "明记面馆二店");

        // only sendType 1 refreshes; other types and a push without payload send no request
        List<String> queued = new ArrayList<>();
        // From here on, the URL of every request queued is recorded. This lets the test prove that
        // the pushes below send none.
        APP.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request.getUrl());
            }
        });
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"sendType\":2,\"orderId\":1001}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        // This matches against the whole list's text, so any queued URL containing the
        // merchant-sum endpoint fails it.
        assertFalse(queued.toString().contains(Constant.getMerchantSum));

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"sendType\":1}");
        // This passes only once a new fetch has run after the sendType 1 push and the renamed shop
        // has reached the home screen.
        waitFor(() -> "明记面馆二店".equals(text(main, R.id.fragment_main_tv_shop_name)));
    }

    @Test
    public void notificationOpenedOpensAuditDataOrOrderDetail() {
        signIn();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"sendType\":1}");
        // getNextStartedActivity removes the intent it returns. Each later check therefore sees
        // only the activity started by its own push.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MerchantDataUploadActivity.class.getName(), next.getComponent().getClassName());
        // The activity is opened with the started intent, so the push's extras reach it.
        MerchantDataUploadActivity upload = open(MerchantDataUploadActivity.class, next);
        waitFor(() -> "李明".equals(text(upload, R.id.act_merchant_data_upload_et_name)));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"sendType\":2,\"orderId\":1001}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailActivity detail = open(OrderDetailActivity.class, next);
        // The order number ending in 1001 shows that the orderId from the payload was carried into
        // the detail screen.
        waitFor(() -> text(detail, R.id.act_order_detail_orderNum).endsWith("1001"));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"sendType\":3}");
        // A sendType other than 1 or 2 starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void customMessagePostsNotificationOpeningShopIntroduction() throws Exception {
        signIn();
        // An empty JSON payload is enough for a custom message to post a notification.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals("测试标题", shadowOf(n).getContentTitle().toString());

        // Sending the content intent acts like tapping the notification; the activity it starts is
        // recorded on the application.
        n.contentIntent.send();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MerchantIntroductionActivity.class.getName(), next.getComponent().getClassName());
        MerchantIntroductionActivity intro = open(MerchantIntroductionActivity.class, next);
        waitFor(() -> "用心做好每一碗面".equals(text(intro, R.id.act_merchant_introduction_signature_info)));
    }
}
