package com.sz.obmerchant.jpush.handler;

import android.content.Intent;

/**
 * @Description: 定义推送接收的事件的处理接口
 */
public interface IJpushActionHandler {

    /**
     * @param intent 消息
     * @return void
     */
    public void handle(Intent intent);
}
