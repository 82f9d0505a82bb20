// Stand-in for LitePal (org.litepal; the DataSupport API is not served by any registry): one SQLite file.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static SQLiteDatabase db;

    /** Opens litepal.db of this context; an older handle (of an earlier app instance) is closed. */
    public static void initialize(Context context) {
        if (db != null) {
            db.close();
        }
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return db;
    }
}
