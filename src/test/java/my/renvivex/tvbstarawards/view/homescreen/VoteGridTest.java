/*
 * Tests the poll vote grid, a SlideUpActivity opened through the app's view manager with an
 * AppData listing three options of poll p1. voteGrid queues AsyncTask work and runs it on another
 * thread only after the screen exists, then waits for the grid adapter. vote taps a cell and then
 * submit. The tests check four things: the choose-an-option toast, the thanks toast with the
 * screen finishing, the refusal of a second vote that day, and that no pollvote.php request leaves
 * without a choice or a social account.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.TVBStartApplication;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.view.dialog.AccountDefaultDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.SlideUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteGridTest extends HomeHosted {

	/** Opens the vote grid (8004) of poll p1 from the home screen, with its options as PollingFragment reads them. */
	private static SlideUpActivity voteGrid(HomeScreenAct home) throws Exception {
		List<StringArrayItemsDataModel> options = new ArrayList<>();
		for (String[] o : new String[][] {{"o1", "Chan Ka Ming"}, {"o2", "Wong Chi Ho"}, {"o3", "Lee Chun Kit"}}) {
			// Options o1 to o3 of poll p1, so grid index 1 is the second name and index 2 the
			// third.
			options.add(new StringArrayItemsDataModel(o[0], "p1", o[1], "", "", "", "", "", "0"));
		}
		AppData data = new AppData();
		data.setmArrayList(options);
		data.setmId("p1");
		data.setTitle("Best Actor");
		data.setSubHsType(8004);
		// As on a device, the grid's background task ends after the screen is shown.
		List<Runnable> background = new ArrayList<>();
		// Every AsyncTask executed from here on is added to background instead of running, so the
		// screen appears before its task ends.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		((TVBStartApplication) home.getApplication()).getControllerManager().getViewManager()
				.goToScreen(new Handler(Looper.getMainLooper(), home), SlideUpActivity.class, data);
		SlideUpActivity grid = next(home, SlideUpActivity.class);
		// The queued tasks run off the main thread, and join makes sure they have all finished
		// before the adapter is awaited.
		Thread worker = new Thread(() -> background.forEach(Runnable::run));
		worker.start();
		worker.join();
		await("the options", () -> ((GridView) grid.findViewById(R.id.grid)).getAdapter() != null);
		return grid;
	}

	/** Taps an option, then submit. */
	private static void vote(SlideUpActivity grid, int option) throws Exception {
		GridView cells = (GridView) grid.findViewById(R.id.grid);
		await("the cells", () -> cells.getChildCount() > option);
		// Clicking a cell with its own view and position selects it, and clicking the same cell
		// again deselects it, as the no-choice test relies on.
		cells.performItemClick(cells.getChildAt(option), option, 0);
		click(grid.findViewById(R.id.poll_submit));
	}

	private static String toast() throws Exception {
		await("a message", () -> ShadowToast.getLatestToast() != null);
		Toast toast = ShadowToast.getLatestToast();
		// Reads the text from the custom toast layout's toast_text view.
		return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@Test
	public void aChosenOptionIsVotedFor() throws Exception {
		signInTwitter();
		HomeScreenAct home = home();
		SlideUpActivity grid = voteGrid(home);
		assertEquals("Best Actor", ((TextView) grid.findViewById(R.id.title)).getText().toString());
		// Building cell 1 from the adapter shows only the second option's name.
		assertEquals("Wong Chi Ho\n", texts(((GridView) grid.findViewById(R.id.grid)).getAdapter().getView(1, null, null)));
		vote(grid, 1);
		assertTrue(((GridView) grid.findViewById(R.id.grid)).getChildAt(1).isSelected());
		await("the vote", grid::isFinishing);
		assertEquals("投票已提交，谢谢支持", toast());
	}

	@Test
	public void noVoteGoesWithoutAChosenOption() throws Exception {
		signInTwitter();
		SlideUpActivity grid = voteGrid(home());
		click(grid.findViewById(R.id.poll_submit));
		assertEquals("Choose your favourite", toast());
		GridView cells = (GridView) grid.findViewById(R.id.grid);
		cells.performItemClick(cells.getChildAt(1), 1, 0); // chosen, then deselected
		// Clearing toasts makes the next toast() wait for a new message instead of returning the
		// earlier one.
		ShadowToast.reset();
		vote(grid, 1);
		assertEquals("Choose your favourite", toast());
		// No pollvote.php request reached the backend, so the missing choice is caught before
		// sending and the grid stays open.
		assertFalse(backend.requests().stream().anyMatch(r -> r.contains("pollvote.php")));
		assertFalse(grid.isFinishing());
	}

	@Test
	public void aSecondVoteThatDayIsRefused() throws Exception {
		signInTwitter();
		HomeScreenAct home = home();
		SlideUpActivity first = voteGrid(home);
		vote(first, 0);
		await("the first vote", first::isFinishing);
		// A second grid on the same day with another option; the backend's refusal keeps this
		// screen open.
		SlideUpActivity again = voteGrid(home);
		ShadowToast.reset();
		vote(again, 2);
		assertEquals("您已经在今天投选过了！", toast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void withoutASocialAccountNoVoteIsSent() throws Exception {
		SlideUpActivity grid = voteGrid(home());
		vote(grid, 0);
		// Without a social sign-in the vote shows an AccountDefaultDialogFragment under the tag
		// BaseActivity and sends nothing.
		assertTrue(grid.getSupportFragmentManager().findFragmentByTag("BaseActivity") instanceof AccountDefaultDialogFragment);
		assertFalse(backend.requests().stream().anyMatch(r -> r.contains("pollvote.php")));
	}
}
