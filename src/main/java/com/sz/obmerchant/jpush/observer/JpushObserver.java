package com.sz.obmerchant.jpush.observer;

import android.content.Intent;

/**
 * @Description: 推送观察者
 */
public interface JpushObserver {
    /**
     * 推送连接状态发生变化
     */
    void onActionConnectionChange(Intent intent);

    /**
     * 推送连注册成功回调
     */
    void onActionRegistrationId(Intent intent);

    /**
     * 点击Notification进入Activity
     */
    void onActionNotificationOpened(Intent intent);

    /**
     * 接收通知消息
     * 回调该方法时，允许从intent的extras中获取用户自定义的参数内容
     */
    void onActionNotificationReceived(Intent intent);

    /**
     * 接收自定义消息
     * 回调该方法时，允许从intent的extras中获取用户自定义的参数内容
     */
    void onActionMessageReceived(Intent intent);

    /**
     * 富媒体推送回调
     */
    void onActionRichpushCallback(Intent intent);
    /**
     * 未知
     */
    void onActionUnKnow(Intent intent);
}
