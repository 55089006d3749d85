/*
 * Receives push broadcasts and routes each one by its intent action to one handler class. Each
 * known action has its own method, which is also declared by JpushObserver. Each method creates a
 * fresh handler and passes it the intent, so no handler state survives from one broadcast to the
 * next. An action that matches none of the constants goes to the unknown-action handler.
 */
package com.sz.obmerchant.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sz.obmerchant.jpush.handler.impl.ActionConnectionChangeHandler;
import com.sz.obmerchant.jpush.handler.impl.ActionMessageReceivedHandler;
import com.sz.obmerchant.jpush.handler.impl.ActionNotificationOpenedHandler;
import com.sz.obmerchant.jpush.handler.impl.ActionNotificationReceivedHandler;
import com.sz.obmerchant.jpush.handler.impl.ActionRegistrationIdHandler;
import com.sz.obmerchant.jpush.handler.impl.ActionRichpushCallbackHandler;
import com.sz.obmerchant.jpush.handler.impl.ActionUnKnowHandler;
import com.sz.obmerchant.jpush.observer.JpushObserver;
import com.sz.obmerchant.util.LogUtil;

/**
 * 推送广播接收者：按推送的action交给对应的处理者
 */
public class JpushReceiver extends BroadcastReceiver implements JpushObserver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action can be null. Then every equals test below fails and the intent ends up in
        // onActionUnKnow, so there is no null check.
        String action = intent.getAction();
        LogUtil.i("JpushReceiver action:" + action);
        // Each branch calls the constant's equals with the action as argument, which stays safe
        // when the action is null.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            onActionRegistrationId(intent);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            onActionMessageReceived(intent);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            onActionNotificationReceived(intent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            onActionNotificationOpened(intent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
            onActionRichpushCallback(intent);
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
            onActionConnectionChange(intent);
        } else {
            // This catches both unlisted actions and a null action. Adding a new action needs a
            // branch above this else.
            onActionUnKnow(intent);
        }
    }

    @Override
    public void onActionConnectionChange(Intent intent) {
        // A new handler is built for every broadcast and dropped afterwards, so anything a handler
        // must remember has to be kept outside it.
        new ActionConnectionChangeHandler().handle(intent);
    }

    @Override
    public void onActionRegistrationId(Intent intent) {
        new ActionRegistrationIdHandler().handle(intent);
    }

    @Override
    public void onActionNotificationOpened(Intent intent) {
        new ActionNotificationOpenedHandler().handle(intent);
    }

    @Override
    public void onActionNotificationReceived(Intent intent) {
        new ActionNotificationReceivedHandler().handle(intent);
    }

    @Override
    public void onActionMessageReceived(Intent intent) {
        new ActionMessageReceivedHandler().handle(intent);
    }

    @Override
    public void onActionRichpushCallback(Intent intent) {
        new ActionRichpushCallbackHandler().handle(intent);
    }

    @Override
    public void onActionUnKnow(Intent intent) {
        new ActionUnKnowHandler().handle(intent);
    }
}
