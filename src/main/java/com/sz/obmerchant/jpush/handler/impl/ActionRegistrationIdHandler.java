/*
 * Push action handler whose handle method takes the intent and returns without doing anything.
 */
package com.sz.obmerchant.jpush.handler.impl;

import android.content.Intent;

import com.sz.obmerchant.jpush.handler.IJpushActionHandler;

public class ActionRegistrationIdHandler implements IJpushActionHandler {

    @Override
    public void handle(Intent intent) {

    }

}
