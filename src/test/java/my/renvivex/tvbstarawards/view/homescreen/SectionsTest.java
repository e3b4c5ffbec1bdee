/*
 * Drives the artist, drama and poll sections reached from the home drawer against the test
 * backend. Expected names, links and vote counts are read from the backend's own JSON with call(),
 * so the checks follow the same data the app shows. Each test begins with start() and reaches its
 * section through section(). A tapped item opens a ContainerFromRightAct, whose title and web
 * content are compared with that JSON.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.artist.ArtistInfoFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.vote.SubVoteNowFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Artists, dramas and voting, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest extends HomeRun {

	private static String title(ContainerFromRightAct page) {
		return ((TextView) page.findViewById(R.id.title)).getText().toString();
	}


	@Test
	public void artistsSplitIntoMaleAndFemalePagesAndATapOpensTheArtist() throws Exception {
		start();
		ArtistInfoFragment artists = section(R.string.artist_info, ArtistInfoFragment.class);
		ViewPager pager = artists.getView().findViewById(R.id.content_pager);
		// Both pages must be built: the first lists male artists and the second female ones, as
		// the text checks show.
		await("the pages", () -> pager.getChildCount() == 2);
		assertEquals("陈家明\nChan Ka Ming\n黄志豪\nWong Chi Ho\n李俊杰\nLee Chun Kit\n", texts(pager.getChildAt(0)));
		assertEquals("林美玲\nLam Mei Ling\n张嘉欣\nCheung Ka Yan\n何佩珊\nHo Pui Shan\n", texts(pager.getChildAt(1)));
		click(artists.getView().findViewById(R.id.female));
		assertEquals(1, pager.getCurrentItem());
		// Taps the first female row, which is index 3 in the backend's artist array, after the
		// three male entries.
		click(((ListView) pager.getChildAt(1).findViewById(R.id.list)).getChildAt(0));
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		JSONObject lam = call("/tvbstarmy/api/artists.php").getJSONArray("artists").getJSONObject(3);
		assertEquals("林美玲", title(page));
		assertEquals(lam.getString("dataurl"), webPage(content(page)));
	}

	@Test
	public void dramasListAndATapOpensTheDramaUnderItsName() throws Exception {
		start();
		ListView list = list(section(R.string.drama_info, DramaFragment.class));
		// Page 1 of the drama feed gives four rows; tapping row 1 must open the drama at index 1
		// of that same reply.
		await("the dramas", () -> rows(list) == 4);
		tap(list, 1);
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		JSONObject drama = call("/tvbstarmy/api/dramas.php?page=1").getJSONArray("dramas").getJSONObject(1);
		assertEquals(drama.getString("name"), title(page));
		assertEquals(drama.getString("dataurl"), webPage(content(page)));
	}

	/**
	 * Reads a current vote count from the backend, so tests compare before and after instead of
	 * fixed numbers.
	 */
	private int votes(int poll, int option) throws Exception {
		return call("/tvbstarmy/api/polls.php").getJSONArray("polls").getJSONObject(poll)
				.getJSONArray("options").getJSONObject(option).getInt("votes");
	}

	private RecyclerView polls() throws Exception {
		start();
		RecyclerView polls = section(R.string.vote, PollingFragment.class).getView().findViewById(R.id.list);
		await("the polls", () -> polls.getChildCount() == 2);
		return polls;
	}

	@Test
	public void aVoteIsCountedAndASecondInThatPollRefused() throws Exception {
		// Option 0 of poll 0 must gain exactly one vote and option 1 none, because the second vote
		// in the same poll is refused.
		int before = votes(0, 0), other = votes(0, 1);
		click(polls().getChildAt(0));
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		SubVoteNowFragment vote = (SubVoteNowFragment) content(page);
		RecyclerView options = vote.getView().findViewById(R.id.list);
		await("the options", () -> options.getChildCount() > 1);
		assertTrue(texts(vote.getView()).startsWith("最佳男主角\nBest Actor\n陈家明\nChan Ka Ming\n港湾灯火\nHarbour Lights\n"));
		click(options.getChildAt(0).findViewById(R.id.vote_now));
		assertEquals(page.getString(R.string.success_vote), dialogText());
		confirmDialog();
		assertEquals(before + 1, votes(0, 0));
		click(options.getChildAt(1).findViewById(R.id.vote_now));
		assertEquals("You have already voted in this poll.", dialogText());
		assertEquals(other, votes(0, 1));
	}

	@Test
	public void withVotingClosedAPollShowsTheEndMessage() throws Exception {
		// With voting closed, tapping a poll shows the backend's votingendmessage instead of
		// opening the vote page.
		backend.setVotingLive(false);
		click(polls().getChildAt(1));
		assertEquals(call("/tvbstarmy/api/polls.php").getString("votingendmessage"), dialogText());
	}
}
