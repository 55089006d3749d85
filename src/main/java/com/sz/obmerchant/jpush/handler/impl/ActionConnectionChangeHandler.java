/*
 * Push action handler whose handle method leaves the given intent unread and does nothing.
 */
package com.sz.obmerchant.jpush.handler.impl;

import android.content.Intent;

import com.sz.obmerchant.jpush.handler.IJpushActionHandler;

public class ActionConnectionChangeHandler implements IJpushActionHandler {

    @Override
    public void handle(Intent intent) {

    }

}
