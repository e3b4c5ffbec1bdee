/*
 * Tests the Latest News tabs (articles, photos, videos) on a signed-in home screen, and provides
 * static helpers for other tests. twelve pads a backend list to a ten-row first page and a two-row
 * second page; pages then checks first load, pull and next page against the requests the backend
 * logs. list finds a tab's list whether its fragment sits in the activity or inside another
 * fragment. asked counts matching requests, and likeAndComment and commentOn cover the social
 * actions. Backend data is changed only inside blocks synchronized on backend.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.BackendServer;
import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.SubHSWebViewFrag;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.news.ArticleFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.news.NewsPhotoFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.news.NewsVideoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest extends AppRun {

	@Test
	public void latestNewsTabsPageRefreshLikeCommentAndOpen() throws Exception {
		synchronized (backend) {
			for (String key : new String[] {"newsArticles", "newsPhotos", "newsVideos"}) twelve(backend.data().getJSONArray(key));
		}
		HomeScreenAct home = signedInHome();
		// Opening with argument 1 starts on the photo tab: the pager is on item 1 and the photo
		// tab is selected.
		home.clickLatestNews(1);
		await("the news tabs", () -> shown(home) != null && shown(home).findViewById(R.id.content_pager) != null);
		View news = shown(home);
		assertEquals(1, ((ViewPager) news.findViewById(R.id.content_pager)).getCurrentItem());
		assertTrue(news.findViewById(R.id.photo).isSelected());

		// tab is incremented after each click, so tab - 1 picks the matching path; the first pass
		// clicks details and checks news-article.php?.
		int tab = 0;
		for (Class<? extends Fragment> type : new Class[] {ArticleFragment.class, NewsPhotoFragment.class, NewsVideoFragment.class}) {
			click(news.findViewById(new int[] {R.id.details, R.id.photo, R.id.video}[tab++]));
			pages(backend, list(home, type), "news-" + new String[] {"article", "photo", "video"}[tab - 1] + ".php?");
		}

		ListView articles = list(home, ArticleFragment.class);
		// Expects the article's like count to read 2 afterwards and its comments screen to show
		// the text.
		likeAndComment(home, articles, "2", "Can't wait.");
		articles.performItemClick(articles.getChildAt(0), 0, 0);
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof SubHSWebViewFrag);

		ListView videos = list(home, NewsVideoFragment.class);
		videos.setSelection(0);
		await("the first video", () -> videos.getChildCount() > 0);
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		// A video is not opened in the app: the tap starts a VIEW intent for the watch URL of
		// video nv1 on the backend.
		Intent youtube = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		assertEquals(backend.baseUrl() + "/video/watch?v=nv1", youtube.getDataString());

		// Opening the news again must show its tabs again, with the first article's title.
		home.clickLatestNews(0); // opened once more, it shows its tabs again
		await("the news once more", () -> shown(home) != null && texts(shown(home)).contains("Nominees announced"));
	}

	@Test
	public void likeAndCommentWaitForASocialSignIn() throws Exception {
		HomeScreenAct home = signedInHome();
		// With this flag off, no social account counts as connected.
		AppPref.getInstance().setTwitterLoginFlag(false);
		home.clickLatestNews(0);
		ListView articles = list(home, ArticleFragment.class);
		await("the articles", () -> articles.getChildCount() > 0);
		// A like only brings up the no-account dialog; a comment tap starts no activity, and no
		// like request is sent.
		click(articles.getChildAt(0).findViewById(R.id.like));
		assertEquals(home.getString(R.string.no_acct_connected), dialogText());
		click(articles.getChildAt(0).findViewById(R.id.comment));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(backend.requests().toString().contains("like.php"));
	}

	@Test
	public void aFailedNextPageIsAskedAgainAndAFailedPullEnds() throws Exception {
		// Kept so the real list can be put back after the failure below.
		JSONArray all = backend.data().getJSONArray("newsArticles");
		synchronized (backend) {
			twelve(all);
		}
		HomeScreenAct home = signedInHome();
		home.clickLatestNews(0);
		ListView articles = list(home, ArticleFragment.class);
		await("the first page", () -> articles.getCount() == 10);
		synchronized (backend) {
			backend.data().put("newsArticles", "gone"); // the stand-in fails the request
		}
		articles.setSelection(9); // at the list's end the app asks for the page again when it fails
		// Two or more requests for a page from 2 to 9 mean the failed next page was asked for
		// again.
		await("the failed page asked again", () -> asked(backend, "article.php\\?page=[2-9]") >= 2);
		synchronized (backend) {
			backend.data().put("newsArticles", all);
		}
		// Once the data is back, the retry brings page 2 and twelve rows, and with twelve items no
		// page 3 is asked for.
		await("page 2", () -> articles.getCount() == 12);
		assertFalse(backend.requests().toString().contains("article.php?page=3"));

		synchronized (backend) {
			backend.data().put("newsArticles", "gone");
		}
		PullToRefreshListView ptr = (PullToRefreshListView) articles.getParent();
		articles.setSelection(0);
		pull(ptr);
		// Page 1 asked twice means the first load plus the failed pull, and the pull must end
		// anyway.
		await("the failed pull to end", () -> asked(backend, "article.php\\?page=1") == 2 && !ptr.isRefreshing());
	}

	/** How many requests ended in that pattern. */
	static long asked(BackendServer backend, String pattern) {
		// String.matches must match the whole request, hence the leading .*; the pattern must
		// reach the end of the request.
		return backend.requests().stream().filter(r -> r.matches(".*" + pattern)).count();
	}

	/** Pads a list of the stand-in's content to twelve items: a full first page and a second one. */
	static void twelve(JSONArray items) throws Exception {
		// Copies item 0 through its JSON text so each padding item is a separate object; a list of
		// 3 gains items 3 to 11, captioned "more 3" to "more 11".
		for (int i = items.length(); i < 12; i++) {
			items.put(new JSONObject(items.getJSONObject(0).toString()).put("caption", "more " + i));
		}
	}

	/** The list of the fragment of that type the screen (or a fragment of it) holds, once it is there. */
	static ListView list(FragmentActivity screen, Class<? extends Fragment> type) throws InterruptedException {
		// A one-element array, because the lambda cannot assign a local variable.
		View[] found = new View[1];
		await(type.getSimpleName(), () -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				// A child fragment of the wanted type takes the parent's place, so lists in nested
				// tab fragments are found; if several match, the last one found wins.
				for (Fragment g : f.getChildFragmentManager().getFragments()) if (type.isInstance(g)) f = g;
				if (type.isInstance(f) && f.getView() != null) found[0] = f.getView().findViewById(R.id.list);
			}
			return found[0] != null;
		});
		return ((PullToRefreshListView) found[0]).getRefreshableView();
	}

	/** A list of twelve shows its first page, reloads it on a pull, and adds the next page at its end. */
	static void pages(BackendServer backend, ListView list, String path) throws Exception {
		// Ten rows come from a full first page; the pull must end with the same ten rows.
		await(path + " first page", () -> list.getCount() == 10);
		pull((View) list.getParent());
		await(path + " refreshed", () -> list.getCount() == 10 && !((PullToRefreshListView) list.getParent()).isRefreshing());
		list.setSelection(9);
		await(path + " next page", () -> list.getCount() == 12);
		String requests = backend.requests().toString();
		// (?s) lets . cross line breaks and \Q…\E quotes the path, so the requests must show
		// page=1 twice and then page=2.
		assertTrue(requests, requests.matches("(?s).*(\\Q" + path + "\\Epage=1.*){2}\\Q" + path + "\\Epage=2.*"));
	}

	/** Likes the list's first item (its count then reads `likes`), and opens its comments, which show `comment`. */
	static void likeAndComment(Activity screen, ListView list, String likes, String comment) throws Exception {
		// Scrolls to the top first so child 0 is the first item.
		list.setSelection(0);
		await("the first row", () -> list.getChildCount() > 0);
		click(list.getChildAt(0).findViewById(R.id.like));
		// Child 0 may be rebuilt after the like, so it is checked for null and read again on each
		// pass.
		await("the new like count", () -> list.getChildAt(0) != null
				&& ((TextView) list.getChildAt(0).findViewById(R.id.like)).getText().toString().startsWith(likes));
		click(list.getChildAt(0).findViewById(R.id.comment));
		SlideUpActivity comments = next(screen, SlideUpActivity.class);
		await("the comments", () -> texts(comments.getWindow().getDecorView()).contains(comment));
	}

	/** Someone else comments on an item, straight at the stand-in. */
	static void commentOn(BackendServer backend, String id, String message) throws Exception {
		// Sent straight to the backend, so the comment comes from another user and not through the
		// app.
		new URL(backend.baseUrl() + "/tvbstarmy/api/postcomment.php?id=" + id + "&user=Sam&message=" + message).openStream().close();
	}
}
