/*
 * Push action handler whose handle method does nothing with the intent.
 */
package com.sz.obmerchant.jpush.handler.impl;

import android.content.Intent;

import com.sz.obmerchant.jpush.handler.IJpushActionHandler;

public class ActionUnKnowHandler implements IJpushActionHandler {

    @Override
    public void handle(Intent intent) {

    }

}
