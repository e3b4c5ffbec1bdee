package my.renvivex.tvbstarawards.view.homescreen;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.preference.AppPref;


/** Screens that HomeScreenAct hosts in R.id.fragment_content, opened as its own menu opens its rows. */
abstract class HomeHosted extends AppRun {

	/** The home screen of a logged-in user, once its menu has opened Home. */
	static HomeScreenAct home() throws Exception {
		HomeScreenAct home = (HomeScreenAct) openHome().get();
		await("Home", () -> shown(home) instanceof HomeFragment);
		return home;
	}

	static Fragment shown(HomeScreenAct home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	/** Replaces the home screen's content as performOnClickMenu does. */
	static <T extends Fragment> T show(HomeScreenAct home, Class<T> screen) throws Exception {
		home.replaceFragment(Fragment.instantiate(home, screen.getName()), R.id.fragment_content,
				home.getAppData(), -1, -1, -1, -1);
		await(screen.getSimpleName(), () -> screen.isInstance(shown(home)));
		return screen.cast(shown(home));
	}

	/** Waits for a list to fill, then taps its row. */
	static void tapRow(ListView list, int row) throws Exception {
		await("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		await("the tap", () -> true);
	}

	/** The URL that the web view in a screen loads. */
	static String loaded(View root) throws Exception {
		WebView web = (WebView) root.findViewById(R.id.webview);
		await("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	static void signInTwitter() {
		AppPref.getInstance().setTwitterInfo("token", "secret", "Tw Fan", "42", System.getProperty("server.address") + "/img/pic.png");
		AppPref.getInstance().setTwitterLoginFlag(true);
	}
}
