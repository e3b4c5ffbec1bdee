/*
 * Tests the home screen's tabbed sections: judges and lecturers, the social pages and weekly
 * results. Each test gets a home screen, shows the section with show, and uses pager() to wait
 * until the ViewPager holds the tab strip and both pages, so children 1 and 2 are the two tab
 * pages. Tapped rows are checked by the URL loaded in the ContainerFromRightAct that opens next,
 * or by the request the backend receives. reopened goes to Settings and back to check that a
 * section builds its tabs again after being left.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.social.FbSocialFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's tabbed screens: judges and lecturers, social pages, weekly results. */
@RunWith(RobolectricTestRunner.class)
public class JudgesSocialWeeklyTest extends HomeHosted {

	/**
	 * Waits for all three children so callers can index the pages by child position without
	 * further checks.
	 */
	private static ViewPager pager(HomeScreenAct home) throws Exception {
		ViewPager pager = (ViewPager) shown(home).getView().findViewById(R.id.content_pager);
		// the tab strip and two pages
		await("the tabs", () -> pager.getAdapter() != null && pager.getChildCount() == 3);
		return pager;
	}

	/** Leaves the screen for Settings, opens it again and gives its first tab's page. */
	private static View reopened(HomeScreenAct home, Class<? extends Fragment> screen) throws Exception {
		// Leaving for another section first means the second show opens the screen anew rather
		// than finding it already shown.
		show(home, SettingFragment.class);
		show(home, screen);
		return pager(home).getChildAt(1);
	}

	/**
	 * Joins both tab titles with a bar so one assertion covers both, for example
	 * "Judges|Lecturers".
	 */
	private static String titles(ViewPager pager) {
		return pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1);
	}

	@Test
	public void judgesAndLecturersTabsListPeopleAndOpenTheirPages() throws Exception {
		HomeScreenAct home = home();
		show(home, MainJudgeFragment.class);
		ViewPager pager = pager(home);
		assertEquals("Judges|Lecturers", titles(pager));
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		ListView judges = (ListView) tabs.getItem(0).getView().findViewById(R.id.list);
		ListView lecturers = (ListView) tabs.getItem(1).getView().findViewById(R.id.list);
		// Row 1 is the second judge, whose page is judge-j2; the URL is read from the new
		// activity's whole view tree.
		tapRow(judges, 1);
		assertEquals(backend.baseUrl() + "/pages/judge-j2.html", loaded(next(home, ContainerFromRightAct.class).getWindow().getDecorView()));
		tapRow(lecturers, 0);
		assertEquals(backend.baseUrl() + "/pages/lecturer-l1.html", loaded(next(home, ContainerFromRightAct.class).getWindow().getDecorView()));
		// After leaving and coming back, the judges list must fill again.
		ListView again = (ListView) reopened(home, MainJudgeFragment.class).findViewById(R.id.list);
		await("the judges again", () -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
	}

	@Test
	public void socialPlatformShowsFacebookAndInstagramTabs() throws Exception {
		HomeScreenAct home = home();
		show(home, SocialPlatformFragment.class);
		ViewPager pager = pager(home);
		assertEquals("Facebook|Instagram", titles(pager));
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		// Each tab's web view loads its own page, Facebook on tab 0 and Instagram on tab 1.
		assertEquals(backend.baseUrl() + "/pages/facebook.html", loaded(tabs.getItem(0).getView()));
		assertEquals(backend.baseUrl() + "/pages/instagram.html", loaded(tabs.getItem(1).getView()));
		// On reopening, the first tab shows the Facebook page again.
		assertEquals(backend.baseUrl() + "/pages/facebook.html", loaded(reopened(home, SocialPlatformFragment.class)));
	}

	@Test
	public void aFacebookPageListsItsPostsAndAPullEnds() throws Exception {
		String base = backend.baseUrl();
		// Adds the page's name, picture and one post to the social data; the message holds %25,
		// and the assertion below expects it to show as a single %.
		synchronized (backend) { // social.php answers with the page's feed too
			backend.data().getJSONObject("social").put("name", "Star Awards").put("picture", new JSONObject().put("url", base + "/img/fb.png"))
					.put("posts", new JSONObject().put("data", new JSONArray().put(new JSONObject().put("created_time", "2024-12-08T10:00:00.000-0000")
							.put("message", "Tonight on stage, 100%25 live!").put("full_picture", base + "/img/post.png"))));
		}
		HomeScreenAct home = home();
		// Gives the app data the page URL and the social.php URL before the fragment is shown.
		home.getAppData().setmArrayObject(new StringArrayItemsDataModel(base + "/pages/facebook.html", base + "/app/social.php"));
		View page = show(home, FbSocialFragment.class).getView();
		await("the posts", () -> texts(page).contains("Star Awards\n") && texts(page).contains("Tonight on stage, 100% live!\n"));
		await("the page's picture and the post's", () -> backend.requests().containsAll(List.of("GET /img/fb.png", "GET /img/post.png")));
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.list);
		// Only requests made after the pull are searched, so the social.php request from the first
		// load does not count.
		int asked = backend.requests().size();
		pull(list);
		// The pull has ended once a new social.php request appears and the list is no longer
		// refreshing.
		await("the pull to end", () -> backend.requests().subList(asked, backend.requests().size()).toString().contains("social.php")
				&& !list.isRefreshing());
	}

	@Test
	public void weeklyResultsRankEachWeekAndOpenAnEntrysComments() throws Exception {
		HomeScreenAct home = home();
		show(home, WeeklyResultFragment.class);
		ViewPager pager = pager(home);
		assertEquals("Week 1|Week 2", titles(pager));
		// Child 2 is the second tab's page, which is week 2.
		ListView week2 = (ListView) pager.getChildAt(2).findViewById(R.id.list);
		// The adapter's first row shows rank 01, a name and a score of 95, read straight from
		// getView.
		assertEquals("01\nAlice Tan\n95\n", texts(week2.getAdapter().getView(0, null, week2)));
		// Opening an entry's comments requires a social sign-in, so it comes before the tap.
		signInTwitter();
		// Row 2 is entry c2, whose comments request the final wait looks for.
		tapRow(week2, 2);
		next(home, SlideUpActivity.class);
		await("the entry's comments", () -> backend.requests().stream()
				.anyMatch(r -> r.contains("/comments.php?id=c2")));
	}
}
