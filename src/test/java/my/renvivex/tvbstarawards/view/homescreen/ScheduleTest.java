/*
 * Tests the schedule dialog on the home screen against the test backend. Each test writes the live
 * and first-repeat reminder times into the backend's schedule data, opens the dialog and clicks
 * its bells. It then checks three things: the bell's selected state, the dialog messages, and the
 * rows in reminder_tb. Before each test the database is closed and reopened and both reminder
 * singletons are replaced, so no stored reminder or armed object carries over from an earlier
 * test. Every time is built relative to now with at(), in half-hour steps plus a few seconds, so a
 * reminder that falls due comes within the test's run.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.db.DbHelper;
import my.renvivex.tvbstarawards.db.ReminderDBAdapter;
import my.renvivex.tvbstarawards.helper.ReminderTaskHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends HomeHosted {

	/**
	 * Thirty minutes in milliseconds, the lead a reminder keeps before its show. A show set at
	 * HALF_HOUR + 4000 from now therefore has its reminder due about four seconds in.
	 */
	private static final long HALF_HOUR = 30 * 60 * 1000L;

	/**
	 * Starts as a new process would: the app's database reopened (each test has its own files)
	 * and its reminder singletons built anew.
	 */
	@Before
	public void newProcess() throws Exception {
		// Closing before opening drops the connection held from the previous test, so the reopen
		// reaches this test's own database file.
		DbHelper.getInstance().close();
		DbHelper.getInstance().open();
		restartReminders();
	}

	/**
	 * Sets ReminderDBAdapter's private static mInstance by reflection and ReminderTaskHelper's
	 * m_INSTANCE directly. Both then hold objects built after the database was reopened, not ones
	 * left from before.
	 */
	private static void restartReminders() throws Exception {
		Field adapter = ReminderDBAdapter.class.getDeclaredField("mInstance");
		adapter.setAccessible(true);
		adapter.set(null, new ReminderDBAdapter());
		ReminderTaskHelper.m_INSTANCE = new ReminderTaskHelper();
	}

	private static String at(long fromNow) {
		// Formats now plus fromNow, which is negative for the past, in the same yyyy-MM-dd
		// HH:mm:ss form that stored() reads back. For example, at(-HALF_HOUR) is thirty minutes
		// ago.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
	}

	/** Sets the reminder times that schedule.php gives for the live show and its first repeat. */
	private void schedule(String live, String repeat) throws Exception {
		// Locked on backend so the edit cannot interleave with a reply being built; tests also
		// hold this lock to make the schedule reply wait.
		synchronized (backend) {
			JSONObject s = backend.data().getJSONObject("schedule");
			s.put("live-datetime-reminder-en", live);
			// Only the first repeat gets a time, and it is the row that rowBell(schedule, 0) taps.
			s.getJSONArray("repeat").getJSONObject(0).put("reminder-en", repeat);
		}
	}

	private static List<String> stored() {
		List<String> out = new ArrayList<>();
		// Reads the reminder column of every row straight from reminder_tb, so assertions see what
		// was persisted rather than what the adapter reports.
		Cursor c = DbHelper.getInstance().getDb().rawQuery("SELECT reminder FROM reminder_tb", null);
		while (c.moveToNext()) out.add(c.getString(0));
		c.close();
		return out;
	}

	private static ScheduleFragment schedule(HomeScreenAct home) throws Exception {
		home.clickSchedule();
		// Waits for the list adapter as well as the fragment, because rows exist only once the
		// schedule reply is bound and rowBell needs them.
		await("the schedule", () -> shown(home) instanceof ScheduleFragment
				&& ((ListView) shown(home).getView().findViewById(R.id.list)).getAdapter() != null);
		return (ScheduleFragment) shown(home);
	}

	private static View rowBell(ScheduleFragment schedule, int row) {
		ListView list = (ListView) schedule.getView().findViewById(R.id.list);
		// Builds a fresh row view from the adapter with no view to recycle, so each call shows the
		// bell state of the adapter's current data rather than a stale child.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.reminder);
	}

	/**
	 * Waits for a dialog with this message (either AlertDialog kind) to show, though a progress
	 * dialog came after it.
	 */
	private static void awaitDialog(String message) throws Exception {
		// Searches every dialog shown so far, not only the latest, and requires the match to still
		// be showing, because a progress dialog may have been shown after it.
		await(message, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& d.findViewById(android.R.id.message) != null
				&& message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
	}

	@Test
	public void theBellSetsAndCancelsAReminderAndTheBannerOpensTheStore() throws Exception {
		// The live show is ninety minutes off, so its reminder is an hour away and cannot fire
		// during this test.
		String live = at(3 * HALF_HOUR);
		schedule(live, at(4 * HALF_HOUR));
		HomeScreenAct home = home();
		ScheduleFragment schedule = schedule(home);
		View root = schedule.getView();
		assertEquals("Star Awards 2024 Live\n8 Dec 2024, 8:00 PM\n", texts(root.findViewById(R.id.live)));
		assertEquals(2, ((ListView) root.findViewById(R.id.list)).getAdapter().getCount());

		View bell = root.findViewById(R.id.live).findViewById(R.id.reminder);
		click(bell);
		awaitDialog("We will remind you when the show starts.");
		assertTrue(bell.isSelected());
		// One row per set reminder, holding exactly the live-time string the schedule gave.
		assertEquals(List.of(live), stored());
		click(bell);
		awaitDialog("The reminder has been cancelled.");
		assertFalse(bell.isSelected());
		assertEquals(List.of(), stored());

		// The banner starts an ACTION_VIEW for a store listing URL rather than an in-app screen.
		click(root.findViewById(R.id.banner));
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.astro.astroview", store.getDataString());
	}

	@Test
	public void beforeTheScheduleComesInTheBellDoesNothing() throws Exception {
		// Holding the backend lock keeps the schedule reply back, so the bell is clicked while the
		// fragment has no schedule data; after release neither the bell nor the table may show a
		// reminder.
		HomeScreenAct home = home();
		View bell;
		synchronized (backend) {   // the schedule reply waits
			home.clickSchedule();
			await("the schedule", () -> shown(home) instanceof ScheduleFragment && shown(home).getView() != null);
			bell = shown(home).getView().findViewById(R.id.live).findViewById(R.id.reminder);
			click(bell);
		}
		assertFalse(bell.isSelected());
		assertEquals(List.of(), stored());
	}

	@Test
	public void theReminderFiresHalfAnHourBeforeTheShowAndTheListUpdates() throws Exception {
		HomeScreenAct home = home();
		// The repeat's reminder is due about four seconds from now, while the live one stays an
		// hour off.
		schedule(at(3 * HALF_HOUR), at(HALF_HOUR + 4000));
		ScheduleFragment schedule = schedule(home);
		click(rowBell(schedule, 0));
		awaitDialog("We will remind you when the show starts.");
		assertTrue(rowBell(schedule, 0).isSelected());
		// Firing shows this dialog, clears the bell and deletes the stored row.
		awaitDialog("Your show is starting now!");
		assertFalse(rowBell(schedule, 0).isSelected());
		assertEquals(List.of(), stored());
	}

	@Test
	public void afterTheHomeScreenIsRecreatedACancelledReminderStaysCancelled() throws Exception {
		ActivityController<? extends Activity> controller = openHome();
		// The reminders come due in about eight seconds (repeat) and nine seconds (live). The live
		// one is cancelled after the recreation, so after a ten-second sleep exactly one firing
		// dialog, the repeat's, may have shown.
		schedule(at(HALF_HOUR + 9000), at(HALF_HOUR + 8000));
		ScheduleFragment schedule = schedule((HomeScreenAct) controller.get());
		click(rowBell(schedule, 0));
		click(schedule.getView().findViewById(R.id.live).findViewById(R.id.reminder));
		controller.recreate();
		HomeScreenAct home = (HomeScreenAct) controller.get();
		await("Home again", () -> shown(home) instanceof HomeFragment && homeLoaded(home));
		// The schedule dialog fragment survives recreation, and its dialog must be rebuilt on the
		// new activity rather than the destroyed one.
		assertSame(home, builtOn(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ScheduleFragment.class.getName())).getDialog()));
		View live = schedule(home).getView().findViewById(R.id.live).findViewById(R.id.reminder);
		assertTrue(live.isSelected());
		click(live);
		awaitDialog("The reminder has been cancelled.");
		assertFalse(live.isSelected());
		// Sleeps past both due times so a cancelled timer that still fired would be counted below.
		Thread.sleep(10000);
		await("the timers", () -> true);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) != null
				&& "Your show is starting now!".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).count());
		assertEquals(List.of(), stored());
	}

	@Test
	public void aRestartArmsTheStoredRemindersAgainAndDropsPassedOnes() throws Exception {
		// One stored reminder is due in five seconds and one is already half an hour past.
		// Starting home must arm the first and delete the second, so the table is empty once the
		// first fires.
		ReminderDBAdapter.getInstance().addReminder(at(HALF_HOUR + 5000));
		ReminderDBAdapter.getInstance().addReminder(at(-HALF_HOUR));
		home();
		awaitDialog("Your show is starting now!");
		assertEquals(List.of(), stored());
	}
}
