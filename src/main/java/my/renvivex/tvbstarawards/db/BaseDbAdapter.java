/*
 * Gives each subclass an mDb taken from the DbHelper singleton when the adapter is constructed.
 */
package my.renvivex.tvbstarawards.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDbAdapter {
    /**
     * Database object
     */
    protected SQLiteDatabase mDb = null;

    /**
     * Constructor.
     */
    public BaseDbAdapter() {
        mDb = DbHelper.getInstance().getDb();
    }
}
