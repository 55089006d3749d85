/*
 * Push action handler whose handle method ignores its intent and has an empty body.
 */
package com.sz.obmerchant.jpush.handler.impl;

import android.content.Intent;

import com.sz.obmerchant.jpush.handler.IJpushActionHandler;

public class ActionRichpushCallbackHandler implements IJpushActionHandler {

    @Override
    public void handle(Intent intent) {

    }

}
