package my.renvivex.tvbstarawards.view.homescreen;

import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.commentOn;
import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.likeAndComment;
import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.list;
import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.pages;
import static my.renvivex.tvbstarawards.view.homescreen.NewsTabsTest.twelve;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.SubHSWebViewFrag;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.PhotoFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.VideoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContestantTest extends AppRun {

	@Test
	public void contestantsLikeAndProfileWithItsThreeTabs() throws Exception {
		// The backend's data is edited while holding the backend's lock.
		synchronized (backend) {
			JSONObject alice = backend.data().getJSONArray("contestants").getJSONObject(0);
			twelve(alice.getJSONArray("photos"));
			twelve(alice.getJSONArray("videos"));
		}
		commentOn(backend, "c1-p1", "Nice+photo");
		commentOn(backend, "c1-v1", "Nice+video");
		HomeScreenAct home = signedInHome();
		// ContestantFragment replaces home's content directly, with a fresh AppData.
		home.replaceFragment(Fragment.instantiate(home, ContestantFragment.class.getName()), R.id.fragment_content,
				new AppData(), -1, -1, -1, -1);
		// texts joins the shown texts with newlines, so "Alice Tan\n5" is her name followed by her
		// like count.
		await("the contestants", () -> shown(home) != null && texts(shown(home)).contains("Alice Tan\n5"));
		ListView contestants = (ListView) shown(home).findViewById(R.id.list);
		click(contestants.getChildAt(0).findViewById(R.id.like));
		await("Alice's new like count", () -> texts(shown(home)).contains("Alice Tan\n6"));

		// A tap on the first row opens her profile as the next screen started from home.
		contestants.performItemClick(contestants.getChildAt(0), 0, 0);
		ContainerFromRightAct profile = next(home, ContainerFromRightAct.class);
		View page = profile.getWindow().getDecorView();
		// Her name is on the page at once. Details such as "Selangor" appear only after they load.
		assertTrue(texts(page).startsWith("Alice Tan\n"));
		await("Alice's details", () -> texts(page).contains("Selangor"));
		click(page.findViewById(R.id.support));
		ContainerAct support = next(profile, ContainerAct.class);
		// Support opens a ContainerAct whose content is a web view fragment.
		assertTrue(support.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof SubHSWebViewFrag);
		click(page.findViewById(R.id.comment));
		SlideUpActivity comments = next(profile, SlideUpActivity.class);
		await("Alice's comments", () -> texts(comments.getWindow().getDecorView()).contains("Great singer."));

		click(page.findViewById(R.id.photo));
		// Each tab's list must page through its own endpoint for contestant c1. Then a like and a
		// comment go on it, with the values the helper checks.
		pages(backend, list(profile, PhotoFragment.class), "contestant-photo.php?id=c1&");
		likeAndComment(profile, list(profile, PhotoFragment.class), "2", "Nice photo");
		click(page.findViewById(R.id.video));
		pages(backend, list(profile, VideoFragment.class), "contestant-video.php?id=c1&");
		likeAndComment(profile, list(profile, VideoFragment.class), "3", "Nice video");
	}
}
