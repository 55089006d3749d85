/*
 * Handles the arrival of a push notification by parsing the JSON extra from the intent. When
 * sendType is 1 it posts the ordinal of UPDATE_HOME_INFO through OBEventManager. It opens no
 * screen. Null extras, a missing extra string or a null parsed object end the method without
 * posting.
 */
package com.sz.obmerchant.jpush.handler.impl;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.jpush.handler.IJpushActionHandler;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBEventManager;

/**
 * @Description: 收到Notification才走的事件
 */
public class ActionNotificationReceivedHandler implements IJpushActionHandler {

    @Override
    public void handle(Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.i("data:---" + JsonUtil.object2Json(intent));
        LogUtil.i("*******" + JsonUtil.object2Json(bundle));
        if (bundle != null) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (extra != null) {
                JSONObject jsonObject = JSON.parseObject(extra);
                LogUtil.e("JPushType:" + JSON.parse(extra));
                if (jsonObject != null) {
                    // An absent sendType reads as 0 and matches no case, so the method ends
                    // without posting.
                    int type = jsonObject.getIntValue("sendType");
                    LogUtil.e("JPushType:" + type);
                    switch (type) {
                        case 1://用户已认领
                            // The event is sent as the enum's ordinal, so reordering EnumEventTag
                            // changes the value posted.
                            OBEventManager.post(EnumEventTag.UPDATE_HOME_INFO.ordinal());
                            break;
                    }
                }
            }
        }
    }

}
