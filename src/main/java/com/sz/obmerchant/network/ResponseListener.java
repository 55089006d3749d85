/*
 * Callback pair through which NetWorkHelper reports a parsed reply or a failure message.
 */
package com.sz.obmerchant.network;

import com.sz.obmerchant.bean.BaseModel;

public interface ResponseListener {
    void onSuccess(BaseModel baseModel);
    void onFailure(String msg);
}
