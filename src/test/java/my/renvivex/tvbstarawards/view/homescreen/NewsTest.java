/*
 * Tests the Latest News list in HomeFragment, what each news type opens, paging, pull to refresh
 * and the photo gallery. news(type) asks the backend for page 1 and returns the first item of that
 * type, with its row index added under "at", so taps follow the backend's data. Opened screens are
 * checked through next and content from HomeRun, or through the intent the home screen starts.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.util.Arrays;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFullScreenAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.photos.FullPhotoFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.photos.PhotoGridFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Latest news (HomeFragment) and the photo gallery it opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends HomeRun {

	/**
	 * Scans from index 0 with no upper bound; if no item has the type, getJSONObject throws once
	 * the index passes the end.
	 */
	private JSONObject news(String type) throws Exception {
		JSONArray news = call("/tvbstarmy/api/news.php?page=1").getJSONArray("news");
		for (int i = 0; ; i++) {
			if (news.getJSONObject(i).getString("type").equals(type)) return news.getJSONObject(i).put("at", i);
		}
	}

	@Test
	public void newsTapsOpenArticlesVideosGalleriesAndBanners() throws Exception {
		// start() returns the home screen, whose content fragment at this point is HomeFragment.
		ListView list = list(start().getSupportFragmentManager().findFragmentById(R.id.fragment_content));
		for (String type : new String[] {"article", "video"}) {
			// Articles and videos both open a ContainerFromRightAct whose web view loads the
			// item's dataurl.
			tap(list, news(type).getInt("at"));
			assertEquals(news(type).getString("dataurl"), webPage(content(next(home, ContainerFromRightAct.class))));
		}
		tap(list, news("photo").getInt("at"));
		assertTrue(content(next(home, ContainerFromRightAct.class)) instanceof PhotoGridFragment);
		// A banner leaves the app: it starts a VIEW intent for its dataurl.
		tap(list, news("banner").getInt("at"));
		Intent out = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(news("banner").getString("dataurl"), out.getDataString());
	}

	@Test
	public void newsPagesAppendAndAPullRefreshesFromPageOne() throws Exception {
		ListView list = list(start().getSupportFragmentManager().findFragmentById(R.id.fragment_content));
		// Scrolling to the last row asks for page 2; the second scroll asks for nothing, because
		// page 2 is short.
		list.setSelection(list.getCount() - 1);
		await("page 2 appended", () -> rows(list) == 12);
		list.setSelection(list.getCount() - 1);   // page 2 held fewer than 10: no page 3
		list.setSelection(0);
		pull((android.view.View) list.getParent());
		await("page 1 alone", () -> rows(list) == 10);
		// The pages asked, in order: first load, next page, then page 1 for the pull.
		assertEquals(Arrays.asList("1", "2", "1"), pagesAsked("news.php"));
		synchronized (backend) {
			backend.data().put("news", "gone"); // the stand-in fails the request
		}
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent();
		pull(ptr);
		// The fourth request is the failed pull for page 1, and the pull must still end.
		await("the failed pull to end", () -> pagesAsked("news.php").size() == 4 && !ptr.isRefreshing());
	}

	@Test
	public void galleryOpensAPhotoFullScreenWithItsCounter() throws Exception {
		ListView list = list(start().getSupportFragmentManager().findFragmentById(R.id.fragment_content));
		tap(list, news("photo").getInt("at"));
		ContainerFromRightAct from = next(home, ContainerFromRightAct.class);
		PhotoGridFragment grid = (PhotoGridFragment) content(from);
		RecyclerView cells = grid.getView().findViewById(R.id.list);
		// dataurl is a full URL; everything before /tvbstarmy is cut off so call can prepend the
		// backend's base URL.
		int n = call(news("photo").getString("dataurl").replaceAll(".*/tvbstarmy", "/tvbstarmy")).getJSONArray("gallery").length();
		// Every gallery photo has its own cell, n in all.
		await("the grid", () -> cells.getChildCount() == n);
		click(cells.getChildAt(0));
		ContainerFullScreenAct full = next(from, ContainerFullScreenAct.class);
		FullPhotoFragment photo = (FullPhotoFragment) content(full);
		// The counter shows position/total, 1/n at first and 2/n after a swipe.
		assertEquals("1/" + n, texts(photo.getView().findViewById(R.id.page)).trim());
		swipe(photo.getView().findViewById(R.id.content_pager));
		assertEquals("2/" + n, texts(photo.getView().findViewById(R.id.page)).trim());
		// Close finishes the full-screen activity.
		click(photo.getView().findViewById(R.id.close));
		assertTrue(full.isFinishing());
	}
}
