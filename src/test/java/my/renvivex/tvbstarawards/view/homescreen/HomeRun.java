package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;

import org.json.JSONObject;

/** The fan, logged in through the stand-in, on the home screen; sections opened from the drawer. */
public abstract class HomeRun extends AppRun {

	protected HomeScreenAct home;

	/** Logs in as LoginFragment does, then starts the app and waits for its first section. */
	protected HomeScreenAct start() throws Exception {
		logIn("fan@example.com", "secret123");
		return home = startHome();
	}

	protected Fragment shown() {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	/** Opens the drawer with the toolbar's menu icon and taps the row with that title. */
	protected <T extends Fragment> T section(int title, Class<T> expected) throws Exception {
		tapDrawer(title);
		await(expected.getSimpleName(), () -> expected.isInstance(shown()));
		return expected.cast(shown());
	}

	protected void tapDrawer(int title) throws Exception {
		Toolbar bar = home.findViewById(R.id.toolbarview);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) click(bar.getChildAt(i));
		}
		ListView rows = home.findViewById(R.id.leftMenuView).findViewById(R.id.list);
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		// Robolectric draws no frames, so the drawer's slide is stepped as a frame would.
		await("the drawer to open", () -> {
			drawer.computeScroll();
			return drawer.isDrawerOpen(Gravity.START) && rows.getChildCount() > 0;
		});
		String name = home.getString(title);
		int at = -1;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).trim().equals(name)) at = i;
		}
		assertTrue(name + " in the drawer", at >= 0);
		int position = rows.getFirstVisiblePosition() + at;
		rows.performItemClick(rows.getChildAt(at), position, rows.getItemIdAtPosition(position));
		await("the tap", () -> true);
	}

	/** The list inside a fragment's pull-to-refresh list. */
	protected static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.list)).getRefreshableView();
	}

	/** Scrolls a list to a row and taps it. */
	protected static void tap(AbsListView list, int position) throws InterruptedException {
		list.setSelection(position);
		await("row " + position, () -> list.getLastVisiblePosition() >= position
				&& list.getFirstVisiblePosition() <= position);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		await("the tap", () -> true);
	}

	/** The fragment an activity shows in its content area, once there. */
	protected static Fragment content(Activity a) throws InterruptedException {
		FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
		await("a fragment in " + a.getClass().getSimpleName(), () -> fm.findFragmentById(R.id.fragment_content) != null);
		return fm.findFragmentById(R.id.fragment_content);
	}

	/** The page a fragment's web view was last told to load. */
	protected static String webPage(Fragment f) {
		return shadowOf((WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The data rows a list holds (its loading footer left out). */
	protected static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** A finger dragged from right to left across a pager, released. */
	protected static void swipe(View v) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 5, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, v.getWidth() - 5 - i * v.getWidth() / 6f, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 5, y, 0));
		await("the swipe", () -> true);
	}

	/** The drawer's rows: title and icon resource of each. */
	protected List<String> drawer() {
		ListView rows = home.findViewById(R.id.leftMenuView).findViewById(R.id.list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView row = rows.getChildAt(i).findViewById(R.id.menu);
			out.add(row.getText() + " " + home.getResources().getResourceEntryName(
					shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId()));
		}
		return out;
	}

	/** The pages the app asked of a path, in order. */
	protected List<String> pagesAsked(String path) {
		List<String> out = new ArrayList<>();
		for (String r : backend.requests()) if (r.contains(path)) out.add(r.replaceAll(".*page=", ""));
		return out;
	}

	/** What the stand-in answers at a path (with its query). */
	protected JSONObject call(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0; ) out.write(b);
			return new JSONObject(out.toString("UTF-8"));
		}
	}
}
