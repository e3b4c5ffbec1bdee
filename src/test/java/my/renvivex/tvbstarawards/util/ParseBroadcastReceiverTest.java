/*
 * Tests the app's handling of an opened push notification. Each test fills the ActivityManager
 * shadow with a list of running tasks, front first. It then sends ACTION_PUSH_OPEN to the app's
 * own package, runs the main looper so the receiver handles it, and reads the next activity the
 * application started. An app task in front starts nothing. An app task behind another one, or no
 * task at all, starts the splash screen.
 */
package my.renvivex.tvbstarawards.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParsePushBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;
import my.renvivex.tvbstarawards.view.splash.AppSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a push notification, delivered to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ParseBroadcastReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sets the running tasks (top activity's package of each, front first) and opens a push. */
	private Intent openPushWithTasks(String... packages) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		for (String pkg : packages) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			// The app's own task gets HomeScreenAct on top. Any other package gets a placeholder
			// class name.
			task.topActivity = new ComponentName(pkg, pkg.equals(app.getPackageName()) ? HomeScreenAct.class.getName() : "Launcher");
			tasks.add(task);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
		// setPackage limits the broadcast to this app, so it reaches the receiver declared in the
		// app's manifest.
		app.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// This is null when the receiver started nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aPushOpenedBehindAnotherAppRelaunchesFromTheSplash() {
		Intent started = openPushWithTasks("com.android.launcher3", app.getPackageName());
		assertEquals(AppSplashScreen.class.getName(), started.getComponent().getClassName());
		// The flag is masked out of all flags. A start from a receiver's context needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void aPushOpenedWhileTheAppIsInFrontDoesNothing() {
		assertNull(openPushWithTasks(app.getPackageName(), "com.android.launcher3"));
	}

	@Test
	public void aPushOpenedWhileTheAppHasNoTaskRelaunchesIt() {
		// With no arguments the task list is empty.
		Intent started = openPushWithTasks();
		assertEquals(AppSplashScreen.class.getName(), started.getComponent().getClassName());
	}
}
