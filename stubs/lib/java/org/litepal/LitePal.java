// Stand-in for LitePal's entry point (org.litepal.LitePal), which is not served: keeps the context
// and opens the app's SQLite database that the DataSupport stand-in stores entities in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    public static void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sContext = context;
    }

    public static SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase("obmerchant.db", Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }
}
