/*
 * Keeps one shared SQLite connection for the app behind a singleton: open() builds the inner
 * SQLiteOpenHelper and fetches a writable database, getDb() hands that database to adapters, and
 * close() releases both. The inner helper creates the reminder table on first use and drops and
 * recreates it on a version bump. The public instance methods that touch this state are
 * synchronized on the singleton, and mIsOpen makes repeated open() or close() calls do nothing.
 */
package my.renvivex.tvbstarawards.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import my.renvivex.tvbstarawards.TVBStartApplication;
import my.renvivex.tvbstarawards.error.CodeMessage;
import my.renvivex.tvbstarawards.error.ErrorCodeException;

public class DbHelper {
    /**
     * String constants
     */
    private static final String TAG = "pConnect.DbHelper";

    /**
     * Reminder table
     */
    public static final String DB_TABLE_USER_REMINDER = "reminder_tb";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and assigns a value when an
     * insert leaves it out.
     */
    public static final String COL_ID = "item_id";
    public static final String COL_LIST_USER_NAME = "user_name";
    public static final String COL_LIST_REMINDER = "reminder";

    /**
     * Singleton instance
     */
    private static final DbHelper INSTANCE = new DbHelper();
    /**
     * DB Helper
     */
    private MainDbHelper mDbHelper;
    /**
     * Database instance
     */
    private SQLiteDatabase mDb;
    /**
     * Is open flag
     */
    protected Boolean mIsOpen = false;

    /**
     * Create reminder table SQL statement
     */
    private static final String CREATE_USER_REMINDER =
            "CREATE TABLE "
                    + DB_TABLE_USER_REMINDER
                    + "( "
                    + COL_ID
                    + " INTEGER PRIMARY KEY, "
                    + COL_LIST_REMINDER
                    + " INTEGER"
                    + " );";

    /**
     * Constructor.
     */
    private DbHelper() {
    }

    /**
     * Get database instance.
     *
     * @return database
     */
    public synchronized SQLiteDatabase getDb() {
        // Returns null until open() has succeeded; BaseDbAdapter copies this value in its
        // constructor, so open() has to run before an adapter is built.
        return mDb;
    }

    /**
     * Check if database has been open.
     *
     * @return database open flag.
     */
    public synchronized Boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Open database.
     *
     * @throws ErrorCodeException throw exception if Database operation error
     */
    public synchronized void open() throws ErrorCodeException {
        if (!mIsOpen) {
            mDbHelper = new MainDbHelper();
            try {
                mDb = mDbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                // mIsOpen stays false on this path, so a later open() call tries again; callers
                // get code 4001 with the client type.
                throw new ErrorCodeException("SQLite database error",
                        CodeMessage.ERROR_DB_OPEN,
                        CodeMessage.CODE_TYPE_CLIENT);
            }
            mIsOpen = true;
        }
    }

    /**
     * Close database.
     */
    public synchronized void close() {
        if (mIsOpen) {
            if (mDb != null)
                mDb.close();
            if (mDbHelper != null) {
                mDbHelper.close();
                mDbHelper = null;
            }
            mIsOpen = false;
        }
    }

    /**
     * Get singleton instance.
     *
     * @return DbHelper instance
     */
    public static DbHelper getInstance() {
        return INSTANCE;
    }

    /**
     * This class is responsible for create/upgrade SQL database.
     */
    private class MainDbHelper extends SQLiteOpenHelper {
        /**
         * Constructor.
         */
        public MainDbHelper() {
            // Version 1 is compared with the version stored in database.db, which decides whether
            // getWritableDatabase runs onCreate, onUpgrade or neither.
            super(TVBStartApplication.getInstance(), "database.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Create SQL statement: " + CREATE_USER_REMINDER);
            db.execSQL(CREATE_USER_REMINDER);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion > oldVersion) {
                Log.d(TAG, "Drop SQL statement: " + CREATE_USER_REMINDER);
                // Dropping the table discards every stored reminder; raising the version from 1 to
                // 2 would run this and leave an empty table.
                db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_USER_REMINDER);
                Log.d(TAG, "Create SQL statement: " + CREATE_USER_REMINDER);
                db.execSQL(CREATE_USER_REMINDER);
            }
        }
    }
}
