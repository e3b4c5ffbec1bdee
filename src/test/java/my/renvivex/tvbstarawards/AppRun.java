package my.renvivex.tvbstarawards;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.homescreen.HomeFragment;
import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app as a user does, under Robolectric, against the backend stand-in started on a free
 * port of this machine.
 */
public abstract class AppRun {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(0);
		System.setProperty("server.address", backend.baseUrl());
		// AppPref is a process-wide singleton: what an earlier test stored must not leak in.
		Field pref = AppPref.class.getDeclaredField("appPrefInfo");
		pref.setAccessible(true);
		pref.set(AppPref.getInstance(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("app_pref", Context.MODE_PRIVATE));
	}

	@After
	public void stopBackend() {
		backend.stop();
		System.clearProperty("server.address");
	}

	/** Creates and resumes the manifest's launcher activity. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * Starts the activity an intent names as Android does: one that finishes in onCreate goes no
	 * further.
	 */
	public static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		controller.create();
		return controller.get().isFinishing() ? controller
				: controller.start().postCreate(null).resume().visible();
	}

	/** Lets the app run (its delays, its requests to the stand-in) until the condition holds. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for the activity that `from` starts, then creates and resumes it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		await(expected.getSimpleName() + " to start",
				() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		}
		return expected.cast(open(started[0]).get());
	}

	/** Clicks a view and lets the app react. */
	public static void click(View view) throws InterruptedException {
		view.performClick();
		await("the click to settle", () -> true);
	}

	/** Waits for a message dialog (not the progress dialog) and gives its text. */
	public static String dialogText() throws InterruptedException {
		await("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses the positive button of the showing message dialog. */
	public static void confirmDialog() throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** The activity that a dialog was built on. */
	public static Context builtOn(Dialog dialog) {
		Context c = dialog.getContext();
		while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c;
	}

	/** The texts that a screen shows, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/**
	 * Opens the home screen as a signed-in app user with a finished Twitter sign-in (the social
	 * gate passes) and waits for its first page of news.
	 */
	public static HomeScreenAct signedInHome() throws Exception {
		AppPref.getInstance().setUserBasicInfo("token", "fan@example.com", "Fan One", "19900115", "F", "", "");
		AppPref.getInstance().setTwitterInfo("tok", "secret", "Tweeter", "42", System.getProperty("server.address") + "/img/tw.png");
		AppPref.getInstance().setTwitterLoginFlag(true);
		return (HomeScreenAct) openHome().get();
	}

	/** Opens the home screen itself as a logged-in user and waits for its first section. */
	public static ActivityController<? extends Activity> openHome() throws Exception {
		AppPref.getInstance().setLoggedInFlag(true);
		ActivityController<? extends Activity> home = open(new Intent(RuntimeEnvironment.getApplication(), HomeScreenAct.class));
		await("the home screen's first section", () -> homeLoaded((AppCompatActivity) home.get()));
		return home;
	}

	/** Starts the app from its launcher and waits for the home screen's first section. */
	public static HomeScreenAct startHome() throws Exception {
		HomeScreenAct home = next(launch().get(), HomeScreenAct.class);
		await("the home screen's first section", () -> homeLoaded(home));
		return home;
	}

	/** The stand-in's login.php reply. */
	protected JSONObject postLogin(String email, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/awards/api/login.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("email=" + email + "&password=" + password).getBytes("UTF-8"));
		}
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Logs in through the stand-in and stores the reply as LoginFragment does. */
	protected void logIn(String email, String password) throws Exception {
		JSONObject r = postLogin(email, password);
		AppPref.getInstance().setUserBasicInfo(r.getString("token"), r.getString("email"), r.getString("name"),
				r.getString("dob"), r.getString("gender"), r.getString("occupation"), r.getString("photo"));
		AppPref.getInstance().setLoggedInFlag(true);
	}

	/**
	 * The home screen shows its first section, and Home its first page: a section left before its
	 * reply comes in crashes the app.
	 */
	public static boolean homeLoaded(AppCompatActivity home) {
		Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		return f != null && f.getView() != null && (!(f instanceof HomeFragment)
				|| ((PullToRefreshListView) f.getView().findViewById(R.id.list)).getRefreshableView().getAdapter() != null);
	}

	/** The view of the fragment the home screen shows in R.id.fragment_content once its content came in. */
	public static View shown(AppCompatActivity home) {
		Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		return f == null || f.getView() == null || f.getView().getVisibility() != View.VISIBLE ? null : f.getView();
	}

	/** Pulls a pull-to-refresh list down by a finger's drag from its top, and lets go. */
	public static void pull(View list) throws InterruptedException {
		await("the list to settle", () -> true);
		long t = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		int[] ys = {10, 60, 200, 400, 600};
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int y : ys) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
		await("the pull to settle", () -> true);
	}
}
