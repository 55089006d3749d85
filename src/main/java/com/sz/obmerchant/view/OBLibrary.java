package com.sz.obmerchant.view;

import android.content.res.Resources;

/**
 * Shared settings of the view library: the corner radius of dialogs and rounded backgrounds.
 */
public class OBLibrary {
    private static OBLibrary sInstance;

    private OBLibraryConfig mConfig = new OBLibraryConfig();

    public static synchronized OBLibrary getInstance() {
        if (sInstance == null) {
            sInstance = new OBLibrary();
        }
        return sInstance;
    }

    public OBLibraryConfig getmConfig() {
        return mConfig;
    }

    /**
     * dp to px with the screen density, for the views built in code.
     */
    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static class OBLibraryConfig {
        private int mCornerRadius = dp(8);

        /**
         * In px.
         */
        public int getmCornerRadius() {
            return mCornerRadius;
        }
    }
}
