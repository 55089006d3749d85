// Stand-in for the Umeng share SDK's Weibo callback screen (com.umeng.socialize.media.WBShareCallBackActivity),
// which is not served: a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
