/*
 * Turns a received custom push message into a system notification. handle logs the intent as JSON,
 * then calls parseIntent, initNotify and showNotify in that order. initNotify fills the shared
 * mNotificationManager and mBuilder fields that showNotify reads, so showNotify needs initNotify
 * to have run first or it hits null fields. Tapping the notification opens
 * MerchantIntroductionActivity through the PendingIntent built by getDefalutIntent.
 */
package com.sz.obmerchant.jpush.handler.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.sz.obmerchant.MerchantIntroductionActivity;
import com.sz.obmerchant.R;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.jpush.handler.IJpushActionHandler;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;

/**
 * @Description: 收到自定义推送消息的事件
 */
public class ActionMessageReceivedHandler implements IJpushActionHandler {

    private int type;


    private void parseIntent(Intent intent) {

    }

    private void initNotify() {
        // Both fields are rebuilt from the application context on every handle call, so builder
        // settings from an earlier message do not carry over.
        mNotificationManager = (NotificationManager) APP.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(APP.getApplication());
        // Auto-cancel removes the notification once it is tapped, and the content intent comes
        // from getDefalutIntent with flags 0.
        mBuilder.setContentTitle("测试标题").setContentText("测试内容")
                .setContentIntent(getDefalutIntent(type, 0)).setAutoCancel(true)
                .setTicker("测试通知来啦").setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_logo);
    }

    public void showNotify() {
        mBuilder.setContentTitle("测试标题").setContentText(
                "测试内容").setTicker("测试通知来啦");
        // Posting again with the same notifyId replaces the earlier notification instead of adding
        // a second one.
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    // 点击通知后 响应事件
    public PendingIntent getDefalutIntent(int type, int flags) {
        // Request code 1 with flags 0 makes Android reuse a matching existing PendingIntent rather
        // than create a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(APP.getApplication(), 1,
                new Intent(APP.getApplication(),MerchantIntroductionActivity.class), flags);
        return pendingIntent;
    }

    /**
     * Notification
     */
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    int notifyId = 100;

    @Override
    public void handle(Intent intent) {
        LogUtil.i("通知消息:" + JsonUtil.object2Json(intent));
        parseIntent(intent);
        initNotify();
        showNotify();
    }

}
