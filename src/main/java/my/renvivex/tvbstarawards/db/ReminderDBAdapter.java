package my.renvivex.tvbstarawards.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton created when the class loads, so DbHelper must be open before this class is first
 * used.
 */
public class ReminderDBAdapter extends BaseDbAdapter {

    /**
     * tag used for debugging
     */
    private static final String TAG = ReminderDBAdapter.class.getSimpleName();
    /**
     * Singleton instance.
     */
    private static ReminderDBAdapter mInstance = new ReminderDBAdapter();

    /**
     * Reminder list.
     */
    private List<String> mReminderList = new ArrayList<>();


    /**
     * Get singleton instance
     *
     * @return ReminderDBAdapter instance
     */

    public static ReminderDBAdapter getInstance(){
        return mInstance;
    }


    /**
     * Column 1 is the reminder column, since the table is item_id then reminder. The held list is
     * refilled with the table's rows, and that same list is returned; null comes back only when
     * the query throws.
     */
    public synchronized List<String> selectReminder(){
        Log.d(TAG, "addScoreInfo - start");
        Cursor cur = null;
        try {
            cur = mDb.rawQuery("SELECT * FROM " + DbHelper.DB_TABLE_USER_REMINDER, null);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "Failed to query = " + ex.getMessage());
            return null;
        }

        mReminderList.clear();
        if (0 != cur.getCount()) {
            while (cur.moveToNext()) {
                mReminderList.add(cur.getString(1));
            }
        }
        cur.close();

        return mReminderList;
    }

    public synchronized void addReminder(String id){
        ContentValues cv = new ContentValues();

        cv.put(DbHelper.COL_LIST_REMINDER, id);


        // insert returns -1 on failure; item_id is left out so SQLite assigns it.
        if (-1 == mDb.insert(DbHelper.DB_TABLE_USER_REMINDER, null, cv)) {
            Log.e(TAG, "Failed to add default settings data");
        }

    }

    public synchronized void removeReminder(String id){
        ContentValues cv = new ContentValues();

        cv.put(DbHelper.COL_LIST_REMINDER, id);

        // Deletes every row whose reminder equals id, not just one.
        if (-1 == mDb.delete(DbHelper.DB_TABLE_USER_REMINDER, "reminder = ?", new String[]{id})) {
            Log.e(TAG, "Failed to add default settings data");
        }
    }
}
