package com.sz.obmerchant.view;

import com.sz.obmerchant.app.APP;

/**
 * Creates the title bars BaseActivity and BaseFragment put above their screens.
 */
public class OBTitleManager {

    public static OBTitle newSDTitle() {
        return new OBTitle(APP.getInstance());
    }
}
