/*
 * Wraps the platform DownloadManager and a broadcast receiver for its events. The constructor
 * fetches the download service, and the caller registers the receiver returned by
 * getBroadcastReceiver. On a completion event the receiver looks up that download's row, logs its
 * status and drops the listener entry for its id. removeStream cancels the download held in
 * queueFileId.
 */
package my.renvivex.tvbstarawards.connection.http;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import my.renvivex.tvbstarawards.response.IResponseListener;

/**
 * Requires GINGERBREAD (API 9) or higher.
 *
 */
public class FileDownloadManager {
  private static final String TAG = FileDownloadManager.class.getSimpleName();

  private Context applicationContext = null;
  private DownloadManager mDManager;
  private long queueFileId;
  /**
   * Listeners keyed by download id, the same id the system sends in EXTRA_DOWNLOAD_ID.
   */
  private HashMap<Long, IResponseListener> respListenerList;

  public FileDownloadManager(Context context) {
    respListenerList = new HashMap<Long, IResponseListener>();
    applicationContext = context;
    mDManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
  }

  /**
   * Detect if the download manager function is supported.
   *
   * @return
   */
  public static boolean isDownloadManagerAvailable() {
    // The DownloadManager service exists from API 9 onward, so any later version returns true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      return true;
    }
    return false;
  }

  public void sendDownloadRequest(IResponseListener respListener) {
    Log.d(TAG, "Start download");
  }

  /**
   * The receiver acts only after the caller registers it for ACTION_DOWNLOAD_COMPLETE and
   * ACTION_NOTIFICATION_CLICKED.
   */
  public BroadcastReceiver getBroadcastReceiver() {
    return mReceiver;
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Bundle extras = intent.getExtras();



      if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

        Log.d(TAG, "ACTION_DOWNLOAD_COMPLETE");
        DownloadManager.Query query = new DownloadManager.Query();
        // Filtered to the single id carried by the broadcast, so at most one row comes back.
        query.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));

        Log.d(TAG, "download Id : " + extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));

        Cursor c = mDManager.query(query);
        // An empty cursor means the download is no longer known, and the listener entry is then
        // left in place.
        if (c.moveToFirst()) {
          int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
          String filename = c
              .getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
          c.getString(c
              .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
          int reason = c.getInt(c
              .getColumnIndex(DownloadManager.COLUMN_REASON));

          if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
            Log.d(TAG, " filename = " + filename);

          } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {

            Log.d(TAG, "FAILED DOWNLOAD");

            // The failure reason code is logged only while at least one listener is registered.
            if (respListenerList.size() != 0)
              Log.d(TAG, " reason is : " + reason);
          }
          respListenerList.remove(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
        }
        c.close();
      } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
        Log.d(TAG, "ACTION_NOTIFICATION_CLICKED");
      }
    }

  };


  public void removeStream() {
    // The service is fetched again from the stored context before the removal.
    mDManager = (DownloadManager) applicationContext
        .getSystemService(Context.DOWNLOAD_SERVICE);
    mDManager.remove(queueFileId);
    respListenerList.remove(queueFileId);
  }
}
