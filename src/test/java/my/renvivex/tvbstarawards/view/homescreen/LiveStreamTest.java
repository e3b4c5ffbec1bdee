/*
 * Tests the live streams section: the list of streams, a stream's video and its paged comments.
 * stream(row) opens the section, checks both rows, taps one, stores the opened
 * ContainerFromRightAct in page and returns the stream's fragment once its comments have rows.
 * post() types into the comment box and taps Post until the backend has seen the given number of
 * postcomment requests.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.livestream.SubLiveStreamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live streams: the list, a stream's video and its comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest extends HomeRun {

	/**
	 * Set by stream(); the video test looks up the player fragment through it.
	 */
	private ContainerFromRightAct page;

	/** Opens the live section and taps the stream at that row. */
	private SubLiveStreamFragment stream(int row) throws Exception {
		start();
		ListView list = section(R.string.live_section, LiveStreamFragment.class).getView().findViewById(R.id.list);
		await("the streams", () -> list.getChildCount() == 2);
		// Both streams are listed in order, each as title, date and time.
		assertEquals("Red Carpet Live Chat\n2024-12-08\n7:30PM\nAwards Night Live\n2024-12-08\n9:00PM\n", texts(list));
		tap(list, row);
		page = next(home, ContainerFromRightAct.class);
		SubLiveStreamFragment live = (SubLiveStreamFragment) content(page);
		await("the comments", () -> rows(list(live)) > 0);
		return live;
	}

	/** Types a message and taps Post until the app sends it, as its n-th post. */
	private void post(SubLiveStreamFragment live, String message, int n) throws Exception {
		View post = live.getView().findViewById(R.id.post);
		((EditText) ((View) post.getParent()).findViewById(R.id.comment)).setText(message);
		// The text is split on "postcomment", so n posts give n + 1 pieces, e.g. one post gives
		// two; Post is tapped again only while fewer than n have been sent.
		await("post " + n, () -> {
			if (backend.requests().toString().split("postcomment").length <= n) post.performClick();
			return backend.requests().toString().split("postcomment").length > n;
		});
	}

	@Test
	public void aStreamWithVideoCuesItAndShowsItsComments() throws Exception {
		SubLiveStreamFragment live = stream(1);
		YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment) page.getSupportFragmentManager()
				.findFragmentById(R.id.youtube_view);
		// Row 1 is the second stream, and its player is cued with video id ls2.
		assertEquals("ls2", player.getCuedVideoId());
		assertTrue(texts(list(live)).startsWith("Amy\nWho will win tonight?\n"));
	}

	@Test
	public void commentsPageAndAPullRefreshesFromPageOne() throws Exception {
		SubLiveStreamFragment live = stream(0);
		// Row 0 is a stream without a video, so the player view is gone and the stream's details
		// lead the page.
		assertEquals(View.GONE, live.getView().findViewById(R.id.youtube_view).getVisibility());
		assertTrue(texts(live.getView()).startsWith("Red Carpet Live Chat\n2024-12-08\n7:30PM\n"));
		ListView list = list(live);
		// A full first page holds ten comments; scrolling to the last row adds the two on page 2.
		assertEquals(10, rows(list));
		list.setSelection(list.getCount() - 1);
		await("page 2 appended", () -> rows(list) == 12);
		list.setSelection(0);
		pull((View) list.getParent());
		await("page 1 alone", () -> rows(list) == 10);
		// The pages asked, in order: first load, the next page, then page 1 again for the pull.
		assertEquals(Arrays.asList("1", "2", "1"), pagesAsked("comments.php"));
	}

	@Test
	public void anEmptyNextPageTakesTheLoadingFooterAway() throws Exception {
		synchronized (backend) {
			// With twelve comments per page, page 1 holds them all and page 2 comes back empty.
			backend.data().getJSONObject("settings").put("commentsPerPage", 12); // all twelve on page 1
		}
		ListView list = list(stream(0));
		await("page 1", () -> rows(list) == 12);
		list.setSelection(list.getCount() - 1);
		// Asking for the empty page 2 must remove the loading footer, and the row count stays at
		// twelve.
		await("the empty page 2", () -> pagesAsked("comments.php").size() == 2 && list.getFooterViewsCount() == 0);
		assertEquals(12, rows(list));
	}

	@Test
	public void anEmptyCommentIsRefusedAndAPostShowsUnderTheUsersName() throws Exception {
		SubLiveStreamFragment live = stream(0);
		String first = texts(list(live));
		// An empty message still counts as post 1, but the list does not change.
		post(live, "", 1);
		assertEquals(first, texts(list(live)));
		// The backend's first comment still belongs to the existing user, so the empty message
		// stored nothing.
		assertEquals("Amy", call("/tvbstarmy/api/comments.php?id=ls1&page=1").getJSONArray("comments").getJSONObject(0).getString("user"));
		post(live, "Go Chan Ka Ming!", 2);
		// The new comment comes first in the list, under the signed-in user's name.
		await("the new comment", () -> texts(list(live)).startsWith("Fan One\nGo Chan Ka Ming!\n"));
	}
}
