/*
 * Reacts to a tap on a push notification by reading the JSON extra from the intent and opening a
 * screen chosen by its sendType field. Type 1 posts the UPDATE_HOME_INFO event and opens
 * MerchantDataUploadActivity. Type 2 opens OrderDetailActivity for the payload's orderId. Any
 * other type does nothing. Missing extras, a missing extra string or a null parsed object end the
 * method quietly.
 */
package com.sz.obmerchant.jpush.handler.impl;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.MerchantDataUploadActivity;
import com.sz.obmerchant.OrderDetailActivity;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.jpush.handler.IJpushActionHandler;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBEventManager;

/**
 * @Description: 点击Notification才走的事件
 */
public class ActionNotificationOpenedHandler implements IJpushActionHandler {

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
                    // fastjson returns 0 when sendType is absent, which falls to the default
                    // branch and opens nothing.
                    int type = jsonObject.getIntValue("sendType");
                    // A missing orderId reads as 0L, so the order screen would get "0". For
                    // {"sendType":2,"orderId":57} it gets "57".
                    Long orderId = jsonObject.getLongValue("orderId");
                    LogUtil.e("JPushType:" + type);
                    switch (type) {
                        case 1://用户已认领
                            // The event is posted before the screen is started.
                            OBEventManager.post(EnumEventTag.UPDATE_HOME_INFO.ordinal());
                            Intent mIntent = new Intent();
                            mIntent.setClass(APP.getApplication(),
                                    MerchantDataUploadActivity.class);
                            // Starting an activity from the application context rather than from
                            // an activity needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            APP.getApplication().startActivity(mIntent);
                            break;
                        case 2://冻结资金通知商户(跳转到订单详情)
                            Intent orderIntent = new Intent(APP.getApplication(),
                                    OrderDetailActivity.class);
                            // The id goes in as a String extra, not as a long.
                            orderIntent.putExtra("orderId", String.valueOf(orderId));
                            orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            APP.getApplication().startActivity(orderIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
