/*
 * Tests three screens that home hosts, events, rewards and the forum, each shown through
 * HomeHosted.show. Tapping a row opens a ContainerFromRightAct, and pageOf returns its title bar
 * and the URL its web view loaded. A forum tap without a social sign-in shows an account dialog
 * and starts nothing. Confirming that dialog leads to the settings screen, whose terms button
 * opens its own page. After a Twitter sign-in, a forum row opens SlideFromRightActivity, which
 * requests that topic's comments.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.dialog.AccountDefaultDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideFromRightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventRewardForumTest extends HomeHosted {

	/** The page a list row opens: its title bar and the URL its web view loads. */
	private String pageOf(HomeScreenAct home) throws Exception {
		// The page must be the next activity started from home. Its title and loaded URL are
		// joined by one space.
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		return ((TextView) page.findViewById(R.id.title)).getText() + " "
				+ loaded(page.getWindow().getDecorView());
	}

	@Test
	public void anEventOpensItsPageUnderItsTitle() throws Exception {
		HomeScreenAct home = home();
		EventFragment events = show(home, EventFragment.class);
		// Row 1 is the second event, whose title and page the check names.
		tapRow((ListView) events.getView().findViewById(R.id.list), 1);
		assertEquals("Charity Walk " + backend.baseUrl() + "/pages/event-e2.html", pageOf(home));
	}

	@Test
	public void aRewardOpensItsPage() throws Exception {
		HomeScreenAct home = home();
		RewardFragment rewards = show(home, RewardFragment.class);
		tapRow((ListView) rewards.getView().findViewById(R.id.list), 0);
		assertEquals("Award Details " + backend.baseUrl() + "/pages/reward-r1.html", pageOf(home));
	}

	@Test
	public void aForumTopicOpensItsCommentsOnlyForASocialAccount() throws Exception {
		HomeScreenAct home = home();
		ForumFragment forum = show(home, ForumFragment.class);
		ListView list = (ListView) forum.getView().findViewById(R.id.list);
		tapRow(list, 0);
		// The dialog is looked up under the tag "HomeScreenAct", and no screen may have started.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("HomeScreenAct") instanceof AccountDefaultDialogFragment);
		assertNull(shadowOf(home).getNextStartedActivity());
		// Confirming the dialog leaves the settings screen shown in home's content.
		confirmDialog();
		click(((SettingFragment) shown(home)).getView().findViewById(R.id.btn_tnc));
		assertEquals("Terms & Conditions " + backend.baseUrl() + "/pages/terms.html", pageOf(home));

		// The stored Twitter login lets the second forum row open its comments screen.
		signInTwitter();
		tapRow((ListView) show(home, ForumFragment.class).getView().findViewById(R.id.list), 1);
		next(home, SlideFromRightActivity.class);
		// The topic's comments count as loaded once the backend logs a request for f2.
		await("the topic's comments", () -> backend.requests().stream()
				.anyMatch(r -> r.contains("/comments.php?id=f2")));
	}
}
