/*
 * Checks the home screen's drawer against the menu and links data the backend serves, and the
 * sections that show a web page. Each test logs in and starts the home screen, opens sections
 * through HomeRun's section or tapDrawer, and reads the toolbar title with title(). Changes to
 * backend data are made either with setMenu before the app starts or inside a block synchronized
 * on backend, so the app's first requests already see them. Web pages are checked by the URL the
 * web view was last told to load, which is compared with what the backend itself answers.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.homescreen.sub.SubHSWebViewFrag;
import my.renvivex.tvbstarawards.view.homescreen.sub.artist.ArtistInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The home screen's drawer and the sections that are web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends HomeRun {

	/**
	 * Looks up the title text view inside the toolbar by id; after a drawer tap it should read the
	 * tapped row's string.
	 */
	private String title() {
		return ((TextView) home.findViewById(R.id.toolbarview).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void drawerRowsComeFromTheMenuAndOpenTheirSections() throws Exception {
		start();
		assertEquals(home.getString(R.string.home_text), title());
		section(R.string.drama_info, DramaFragment.class);
		assertEquals(home.getString(R.string.drama_info), title());
		// Each entry is a row's text plus its icon's resource entry name, in on-screen order, as
		// HomeRun.drawer builds them, so the gap between menu_icon_07 and menu_icon_09 is the row
		// the default menu leaves out.
		assertEquals(Arrays.asList(home.getString(R.string.home_text) + " menu_icon_01",
				home.getString(R.string.past_year_review) + " menu_icon_02",
				home.getString(R.string.artist_info) + " menu_icon_03",
				home.getString(R.string.drama_info) + " menu_icon_04",
				home.getString(R.string.vote) + " menu_icon_05",
				home.getString(R.string.reward_result) + " menu_icon_06",
				home.getString(R.string.live_section) + " menu_icon_07",
				home.getString(R.string.setting) + " menu_icon_09"), drawer());   // instagram: "hide"
	}

	@Test
	public void untilLinksComeInTheRowsThatOpenALinkDoNothing() throws Exception {
		// Edits the shared data under the backend's lock, as the other tests here do, before the
		// app makes any request.
		synchronized (backend) {
			backend.data().remove("links");
		}
		// Launches without HomeRun.start, so nothing waits for a first section to be shown.
		logIn("fan@example.com", "secret123");
		home = next(launch().get(), HomeScreenAct.class);
		// The taps below must come after the app has asked for links, or an empty content area
		// could just mean nothing has loaded yet.
		await("the links request", () -> backend.requests().stream().anyMatch(r -> r.contains("links.php")));
		// These three rows each open a link, so with none loaded every tap leaves the content area
		// empty.
		for (int row : new int[] {R.string.past_year_review, R.string.reward_result, R.string.setting}) {
			tapDrawer(row);
			assertNull(shown());
		}
		// A row that needs no link still opens its section and sets the title after the ignored
		// taps.
		section(R.string.home_text, HomeFragment.class);
		assertEquals(home.getString(R.string.home_text), title());
	}

	@Test
	public void aSectionLeftBeforeItsReplyComesInIsLeftAlone() throws Exception {
		start();
		// Both taps run while the lock is held, so the dramas reply can only reach the app after
		// Live has replaced Dramas; the test passes if that late reply does not disturb Live.
		synchronized (backend) {   // the dramas reply waits until Live has taken Dramas' place
			section(R.string.drama_info, DramaFragment.class);
			section(R.string.live_section, LiveStreamFragment.class);
		}
		ListView live = shown().getView().findViewById(R.id.list);
		await("the live streams", () -> live.getAdapter() != null && live.getAdapter().getCount() > 0);
	}

	@Test
	public void rowsMarkedHideAreLeftOutAndTheOthersKeepTheirIconAndSection() throws Exception {
		// Set before start so the very first menu request sees them: two rows drop out and
		// menu_icon_08 appears between 06 and 09.
		backend.setMenu("pastyearreview", "hide");
		backend.setMenu("livechat", "hide");
		backend.setMenu("instagram", "show");
		start();
		assertEquals(Arrays.asList(home.getString(R.string.home_text) + " menu_icon_01",
				home.getString(R.string.artist_info) + " menu_icon_03",
				home.getString(R.string.drama_info) + " menu_icon_04",
				home.getString(R.string.vote) + " menu_icon_05",
				home.getString(R.string.reward_result) + " menu_icon_06",
				home.getString(R.string.ins) + " menu_icon_08",
				home.getString(R.string.setting) + " menu_icon_09"), drawer());
		SubHSWebViewFrag ins = section(R.string.ins, SubHSWebViewFrag.class);
		// The expected URL is read from the backend's own links reply rather than written into the
		// test.
		assertEquals(call("/tvbstarmy/api/links.php").getString("instagramlink"), webPage(ins));
		// A non-web section still opens after the web page, so the changed menu keeps routing rows
		// to their sections.
		section(R.string.artist_info, ArtistInfoFragment.class);
	}

	@Test
	public void withLatestNewsHiddenTheFirstRowOpensFirst() throws Exception {
		backend.setMenu("latestnews", "hide");
		start();
		// With the first row hidden, the first section shown is the next row's, and the title
		// follows it.
		assertEquals(home.getString(R.string.past_year_review), title());
		section(R.string.past_year_review, PastReviewFrag.class);
	}

	@Test
	public void pastYearReviewPagesSwitchByTabAndSwipe() throws Exception {
		start();
		PastReviewFrag review = section(R.string.past_year_review, PastReviewFrag.class);
		ViewPager pager = review.getView().findViewById(R.id.content_pager);
		View tab2013 = review.getView().findViewById(R.id.year2013), tab2014 = review.getView().findViewById(R.id.year2014);
		// Both year pages exist at once, which is why both review images can be asked for before
		// any swipe.
		assertEquals(2, pager.getChildCount());
		await("both review images", () -> backend.requests().contains("GET /img/review2013.png")
				&& backend.requests().contains("GET /img/review2014.png"));
		// A right-to-left swipe from page 0 lands on page 1, and the tab selection has to follow
		// the pager.
		swipe(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tab2014.isSelected() && !tab2013.isSelected());
		// Tapping a tab moves the pager back and forth, so tabs and swipes stay in step.
		click(tab2013);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tab2013.isSelected() && !tab2014.isSelected());
		click(tab2014);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void resultsPageGoesBackInItsHistoryBeforeLeaving() throws Exception {
		start();
		SubHSWebViewFrag page = section(R.string.reward_result, SubHSWebViewFrag.class);
		String results = call("/tvbstarmy/api/links.php").getString("resultlink");
		assertEquals(results, webPage(page));
		WebView web = page.getView().findViewById(R.id.webview);
		ShadowWebView engine = shadowOf(web);
		// The shadow web view records no history by itself, so the first page is pushed by hand
		// before the back presses below.
		engine.pushEntryToHistory(results);   // the web engine keeps each page it showed
		String week2 = backend.baseUrl() + "/pages/week2.html";
		// Returning false leaves the link to the web view; the next assertion shows the app did
		// not also load it itself.
		assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(web, week2)); // the engine follows the link
		assertEquals(results, webPage(page)); // and the app doesn't load it a second time
		shadowOf(home.getApplication()).checkActivities(true); // no installed app opens a link
		// With activity checking on, the link with a query is checked again and must still stay in
		// the web view.
		assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(web, week2 + "?window=1"));
		engine.pushEntryToHistory(week2);
		// The first back press steps back in the web history to the results page and keeps the
		// activity open.
		home.onBackPressed();
		assertEquals(results, web.getOriginalUrl());
		assertFalse(home.isFinishing());
		// With only the first page left in history, back leaves the screen.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
