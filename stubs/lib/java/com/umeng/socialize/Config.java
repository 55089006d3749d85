// Stand-in for the Umeng share SDK's com.umeng.socialize.Config, which is not served.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    /** The progress dialog the share SDK shows; null while none is shown. */
    public static Dialog dialog;
}
