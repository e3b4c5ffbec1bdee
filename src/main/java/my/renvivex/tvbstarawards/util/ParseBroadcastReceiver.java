/*
 * Handles the user opening a Parse push notification. The base onPushOpen is replaced, not called.
 * When the front task belongs to this app nothing happens. Otherwise background processes of the
 * app's package are killed if any task shows one of its activities, and AppSplashScreen is started
 * in a new task.
 */
package my.renvivex.tvbstarawards.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import java.util.List;

import my.renvivex.tvbstarawards.view.splash.AppSplashScreen;

public class ParseBroadcastReceiver extends ParsePushBroadcastReceiver {

	private static final String TAG = ParseBroadcastReceiver.class
			.getSimpleName();

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		Log.d(TAG, "onPushOpen");
		boolean appInFore = checkAppsForeground(context);
		if (!appInFore) {
			checkandCloseAppsRunning(context);
			Intent i = new Intent(context, AppSplashScreen.class);
			// Starting an activity from a receiver's Context, which is not an Activity, needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	/**
	 * getRunningTasks lists tasks most recent first, so only element 0, the front task, is
	 * compared; an empty list gives false. Package names are compared ignoring case.
	 */
	private boolean checkAppsForeground(Context appContext) {
		boolean isActivityFound = false;
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am
				.getRunningTasks(Integer.MAX_VALUE);

		if (!tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().toString()
				.equalsIgnoreCase(appContext.getPackageName().toString())) {
			isActivityFound = true;
		}

		return isActivityFound;
	}

	/**
	 * Scans the running tasks and stops at the first whose top activity is in this package,
	 * killing that package's background processes once; returns whether such a task was found.
	 */
	private boolean checkandCloseAppsRunning(Context appContext) {
		boolean isActivityFound = false;
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am
				.getRunningTasks(Integer.MAX_VALUE);

		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).topActivity.getPackageName().toString()
					.equalsIgnoreCase(appContext.getPackageName().toString())) {
				isActivityFound = true;
				am.killBackgroundProcesses(appContext.getPackageName()
						.toString());
				Log.d(TAG, "kill old process");
				break;
			}
		}
		return isActivityFound;
	}
}
