package my.renvivex.tvbstarawards.view.homescreen;

import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.commentOn;
import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.list;
import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.pages;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.AppParcel;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.CommentFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideFromRightActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.news.ArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends AppRun {

	@Test
	public void commentsPageRefreshAndTakeANewOne() throws Exception {
		// A fixed clock makes the new comment's time stamp a known value, which the last check
		// compares.
		backend.setClock(Clock.fixed(Instant.parse("2025-01-02T03:04:00Z"), ZoneOffset.UTC));
		for (int i = 0; i < 11; i++) commentOn(backend, "na1", "hi" + i); // twelve comments on the first article
		ListView comments = firstArticlesComments();
		pages(backend, comments, "comments.php?id=na1&");

		// The text box is the second child of the list's grandparent.
		EditText box = (EditText) ((ViewGroup) comments.getParent().getParent()).getChildAt(1);
		enter(box, "Lovely news");
		// The new comment must be first. Its array joins as avatar URL, name, text and time stamp.
		await("the new comment", () -> String.join("|", ((StringArrayItemsDataModel) comments.getItemAtPosition(0)).getArray())
				.equals(backend.baseUrl() + "/img/tw.png|Tweeter|Lovely news|2025-01-02 03:04"));
	}

	@Test
	public void aPostAnsweredWithAWebPageLetsTheNextPostGo() throws Exception {
		ListView comments = firstArticlesComments();
		await("the comments", () -> comments.getCount() > 0);
		EditText box = (EditText) ((ViewGroup) comments.getParent().getParent()).getChildAt(1);
		System.setProperty("server.address", backend.baseUrl() + "/pages"); // a web page answers the post
		enter(box, "First");
		await("the post", () -> backend.requests().toString().contains("/pages/tvbstarmy/api/postcomment.php"));
		System.setProperty("server.address", backend.baseUrl());
		// Each poll types and sends again, because the second post may not go out at once. The
		// leading space matches the request with the plain path only, not the /pages one.
		await("the next post", () -> {
			enter(box, "Second");
			return backend.requests().toString().contains(" /tvbstarmy/api/postcomment.php");
		});
	}

	private ListView firstArticlesComments() throws Exception {
		HomeScreenAct home = signedInHome();
		home.clickLatestNews(0);
		ListView articles = list(home, ArticleFragment.class);
		await("the articles", () -> articles.getChildCount() > 0);
		click(articles.getChildAt(0).findViewById(R.id.comment));
		return list(next(home, SlideUpActivity.class), CommentFragment.class);
	}

	/** Types a comment and presses Enter. */
	private static void enter(EditText box, String text) {
		box.setText(text);
		// A full key press is both a down and an up event.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void theForumsHostShowsTheCommentsToo() throws Exception {
		AppData data = new AppData(); // as ForumFragment hands it to ViewManager.goToScreen
		data.setUrl(backend.baseUrl() + "/tvbstarmy/api/comments.php?id=f1");
		data.setmId("f1");
		data.setSubHsType(8002);
		AppParcel parcel = new AppParcel();
		parcel.setValue(data);
		// The parcel goes under the extra named by AppParcel's simple class name.
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), SlideFromRightActivity.class)
				.putExtra(AppParcel.class.getSimpleName(), parcel)).get();
		// The screen must show a comment that the backend holds for topic f1.
		await("the forum's comments", () -> texts(screen.getWindow().getDecorView()).contains("My pick is Harbour Lights."));
	}
}
