/*
 * Drives the welcome flow in Robolectric against the backend. A newer server version makes the
 * splash show an update prompt that opens the download page. The login and sign-up screens that
 * WelcomeAct opens are filled in, submitted and checked through the dialogs they show and the
 * values saved in AppPref. Each test starts from a fresh WelcomeAct held in welcome; tap opens one
 * of its screens, type fills fields, and await waits wherever a screen finishes only after a
 * reply.
 */
package my.renvivex.tvbstarawards.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.ShadowFileImageDecoder;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.dialog.UpdateDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The update prompt and the account screens that WelcomeAct opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class AccountsTest extends AppRun {

	/**
	 * Replaced before each test by openWelcome, so no test sees a screen left over from another.
	 */
	private ActivityController<? extends Activity> welcome;

	@Before
	public void openWelcome() throws Exception {
		welcome = open(new Intent(RuntimeEnvironment.getApplication(), WelcomeAct.class));
	}

	/**
	 * Both the login and the sign-up button start this same ContainerWelcomeAct class, so callers
	 * tell them apart only by what they check.
	 */
	private ContainerWelcomeAct tap(int button) throws Exception {
		click(welcome.get().findViewById(button));
		return next(welcome.get(), ContainerWelcomeAct.class);
	}

	/**
	 * Sets the text directly, so no key events or focus changes take place.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void newerVersionOnTheServerPromptsForTheUpdate() throws Exception {
		backend.setAndroidVersion("1.5");
		Activity splash = launch().get();
		// The prompt appears only after the version reply arrives, so the test waits for an
		// attached UpdateDialogFragment instead of checking at once.
		await("the update prompt", () -> ((android.support.v4.app.FragmentActivity) splash)
				.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpdateDialogFragment));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.images));
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The link is built on the backend's base URL, so it follows whatever port the backend
		// runs on.
		assertEquals(backend.baseUrl() + "/pages/download.html", store.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loginChecksThePasswordThenGoesHome() throws Exception {
		ContainerWelcomeAct login = tap(R.id.btn_login);
		assertEquals("Log In", ((TextView) login.findViewById(R.id.title)).getText().toString());
		type(login, R.id.email, "fan@example.com");
		click(login.findViewById(R.id.btn_login));
		// With only the email typed, the screen shows the c_nokeyin text instead of logging in.
		assertEquals(login.getString(R.string.c_nokeyin), dialogText());
		confirmDialog();

		type(login, R.id.password, "wrong");
		click(login.findViewById(R.id.btn_login));
		// A wrong password shows the backend's message word for word and leaves the logged-in flag
		// false.
		assertEquals("Incorrect password.", dialogText());
		confirmDialog();
		assertFalse(AppPref.getInstance().getLoggedInFlag());

		type(login, R.id.password, "secret123");
		click(login.findViewById(R.id.btn_login));
		await("the login", login::isFinishing);
		assertTrue(AppPref.getInstance().getLoggedInFlag());
		assertEquals("fan@example.com", AppPref.getInstance().getUserBasicInfo()[1]);
		// Pausing and resuming the welcome screen mimics returning to it; only then is the
		// logged-in user expected to reach HomeScreenAct.
		welcome.pause().resume();
		next(welcome.get(), HomeScreenAct.class);
	}

	@Test
	public void loginMessageIsBuiltAgainOnTheTurnedScreen() throws Exception {
		click(welcome.get().findViewById(R.id.btn_login));
		// Opened through its own controller, not tap, so the screen can be recreated below.
		ActivityController<? extends Activity> login = open(shadowOf(welcome.get()).getNextStartedActivity());
		click(login.get().findViewById(R.id.btn_login));
		dialogText();
		// Rebuilds the activity as on a configuration change such as turning the screen.
		login.recreate();
		assertEquals(login.get().getString(R.string.c_nokeyin), dialogText());
		// The dialog must belong to the new instance; one kept from the destroyed instance fails
		// here.
		assertSame(login.get(), builtOn(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void forgottenPasswordIsSentOnlyForARegisteredEmail() throws Exception {
		ContainerWelcomeAct login = tap(R.id.btn_login);
		click(login.findViewById(R.id.forget_pass));
		assertEquals(login.getString(R.string.c_nokeyin_email), dialogText());
		confirmDialog();
		type(login, R.id.email, "nobody@example.com");
		click(login.findViewById(R.id.forget_pass));
		assertEquals("This email is not registered.", dialogText());
		confirmDialog();
		type(login, R.id.email, "fan@example.com");
		click(login.findViewById(R.id.forget_pass));
		assertTrue(dialogText().contains("fan@example.com"));
	}

	@Test
	public void signUpUploadsTheFormAndPhotoThenTheUserLogsIn() throws Exception {
		// Everything but the date of birth and photo is filled, so the form's own checks can be
		// seen one at a time.
		ContainerWelcomeAct signUp = tap(R.id.btn_reg);
		type(signUp, R.id.name, "New Fan");
		type(signUp, R.id.ic, "900101-01-1234");
		type(signUp, R.id.email, "fan@example.com");
		type(signUp, R.id.password, "pw1");
		type(signUp, R.id.contact, "0123456");
		type(signUp, R.id.job, "Teacher");
		type(signUp, R.id.addr, "1 Main Street");
		((Spinner) signUp.findViewById(R.id.sex)).setSelection(1);
		click(signUp.findViewById(R.id.submit));
		assertEquals(signUp.getString(R.string.c_signup_nokeyin_dob), dialogText());
		confirmDialog();

		click(signUp.findViewById(R.id.dob));
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months start at 0, so 1991, 2, 9 is 9 March 1991 and the field shows
		// 19910309.
		date.getDatePicker().updateDate(1991, 2, 9);
		click(date.getButton(DatePickerDialog.BUTTON_POSITIVE));
		assertEquals("19910309", ((TextView) signUp.findViewById(R.id.dob)).getText().toString());
		click(signUp.findViewById(R.id.submit));
		assertEquals(signUp.getString(R.string.c_signup_nopics), dialogText());
		confirmDialog();

		// The photo: the gallery, then the square crop, whose output the crop screen writes.
		click(signUp.findViewById(R.id.profile_icon));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.selectgallery));
		Intent gallery = shadowOf(signUp).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = jpeg(new File(signUp.getCacheDir(), "picked.jpg"));
		shadowOf(signUp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// No crop app runs here, so the test writes a JPEG to the crop's EXTRA_OUTPUT path itself
		// before returning that URI as the result.
		Intent crop = shadowOf(signUp).getNextStartedActivity();
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()));
		shadowOf(signUp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

		click(signUp.findViewById(R.id.submit));
		assertEquals("This email is already registered.", dialogText());
		confirmDialog();
		type(signUp, R.id.email, "new@example.com");
		click(signUp.findViewById(R.id.submit));
		assertEquals(signUp.getString(R.string.success_signup), dialogText());
		confirmDialog();
		assertTrue(signUp.isFinishing());

		ContainerWelcomeAct login = tap(R.id.btn_login);
		type(login, R.id.email, "new@example.com");
		type(login, R.id.password, "pw1");
		click(login.findViewById(R.id.btn_login));
		await("the login", login::isFinishing);
		// Indexes of the saved info: 3 name, 4 date of birth, 6 gender, where spinner position 1
		// became F, and 2 the photo URL, which must lie under the backend's /photos/ path.
		String[] stored = AppPref.getInstance().getUserBasicInfo();
		assertEquals("New Fan", stored[3]);
		assertEquals("19910309", stored[4]);
		assertEquals("F", stored[6]);
		assertTrue(stored[2], stored[2].startsWith(backend.baseUrl() + "/photos/"));
	}

	/**
	 * Writes a blank 8 x 8 bitmap as a quality-90 JPEG and returns the same file, so calls can be
	 * used inline.
	 */
	private static File jpeg(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
