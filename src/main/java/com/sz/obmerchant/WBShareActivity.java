/*
 * An empty subclass of Umeng's WBShareCallBackActivity that adds no behavior of its own.
 */
package com.sz.obmerchant;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
