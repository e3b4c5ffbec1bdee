/*
 * Exercises the settings section of the home drawer for a logged-in user. It covers the profile
 * summary and the about, privacy and terms pages, and profile editing with date of birth, gender
 * and a gallery or camera photo sent through the crop activity. It also covers password change and
 * logout. openSetting logs in, starts home and taps the drawer row whose item is R.string.setting.
 * Later screens are reached with next() and checked against AppPref, or against the backend
 * through postLogin. expireToken replaces the stored token so submissions meet the backend's
 * expired-session reply.
 */
package my.renvivex.tvbstarawards.view.homescreen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.ShadowFileImageDecoder;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;
import my.renvivex.tvbstarawards.view.homescreen.SettingFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.homescreen.sub.SubHSWebViewFrag;
import my.renvivex.tvbstarawards.view.login.WelcomeAct;

import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppRun {

	/** Logs in as fan@example.com, starts the app and taps the drawer's setting row. */
	protected HomeScreenAct openSetting() throws Exception {
		logIn("fan@example.com", "secret123");
		HomeScreenAct home = startHome();
		ListView menu = (ListView) home.findViewById(R.id.leftMenuView).findViewById(R.id.list);
		int row = 0;
		while ((Integer) menu.getAdapter().getItem(row) != R.string.setting) row++;
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, 0);
		await("the settings", () -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof SettingFragment);
		return home;
	}

	@Test
	public void profileShowsVersionNameAndOpensLinkPages() throws Exception {
		HomeScreenAct home = openSetting();
		String shown = texts(home.findViewById(R.id.fragment_content));
		// Passing shown as the message prints the whole screen text if either part is missing.
		assertTrue(shown, shown.contains("App Version v1.0\n") && shown.contains("Fan One\n"));
		ImageView photo = (ImageView) home.findViewById(R.id.profile_pics);
		await("the stored photo", () -> photo.getDrawable() instanceof BitmapDrawable); // not the XML placeholder
		int[] rows = {R.id.btn_abt_app, R.id.btn_privacy, R.id.btn_tnc};
		String[] pages = {"/pages/about.html", "/pages/privacy.html", "/pages/terms.html"};
		// rows and pages are parallel arrays. Each button must open a page titled with the
		// button's own text, whose web view last loaded the backend base URL plus the matching
		// path.
		for (int i = 0; i < rows.length; i++) {
			TextView row = (TextView) home.findViewById(rows[i]);
			click(row);
			ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
			assertEquals(row.getText().toString(), ((TextView) page.findViewById(R.id.title)).getText().toString());
			SubHSWebViewFrag web = (SubHSWebViewFrag) page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
			String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.getView().findViewById(R.id.webview)).getLastLoadedUrl();
			assertEquals(backend.baseUrl() + pages[i], url);
		}
	}

	/** Writes a small real JPEG, as a gallery or the crop activity would. */
	private static File jpeg(File file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 ARGB bitmap compressed at quality 90 is enough for a decodable JPEG file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	@Config(shadows = ShadowFileImageDecoder.class)
	public void editProfileSavesFieldsDobGenderAndCroppedPhoto() throws Exception {
		HomeScreenAct home = openSetting();
		click(home.findViewById(R.id.edit_layout));
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		assertEquals("Edit Profile", ((TextView) page.findViewById(R.id.title)).getText().toString());
		TextView contact = (TextView) page.findViewById(R.id.contact);
		// Edits begin only once the stored profile has filled the form.
		await("the profile", () -> contact.getText().toString().equals("0123456789"));
		((TextView) page.findViewById(R.id.job)).setText("Singer");
		((Spinner) page.findViewById(R.id.sex)).setSelection(0);
		click(page.findViewById(R.id.dob));
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from zero, so month 1 is February and the saved date reads
		// 19910220.
		date.updateDate(1991, 1, 20);
		click(date.getButton(AlertDialog.BUTTON_POSITIVE));

		click(page.findViewById(R.id.profile_icon));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.selectgallery));
		ShadowActivity shadow = org.robolectric.Shadows.shadowOf(page);
		// The gallery is started for a result, and that result is faked with a file URI to a JPEG
		// written in the cache directory.
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = jpeg(new File(page.getCacheDir(), "picked.jpg"));
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The picked image is passed on to the crop activity. The test writes the JPEG at the
		// EXTRA_OUTPUT URI the crop was given and returns that same URI.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()));
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

		click(page.findViewById(R.id.submit));
		assertEquals(page.getString(R.string.success_edit), dialogText());
		confirmDialog();
		await("the screen to close", page::isFinishing);
		String[] info = AppPref.getInstance().getUserBasicInfo(); // token, email, photo, name, dob, job, gender
		// Indexes 4 to 6 are dob, job and gender: the picked date as yyyyMMdd, the typed job, and
		// spinner position 0 saved as M.
		assertEquals("19910220 Singer M", info[4] + " " + info[5] + " " + info[6]);
		try (InputStream photo = new URL(info[2]).openStream()) {
			// The saved photo URL must open a JPEG: the first two bytes, 0xFF then 0xD8, are
			// combined by shifting into 0xFFD8.
			assertEquals(0xFFD8, photo.read() << 8 | photo.read());
		}
	}

	@Test
	public void aCameraPhotoIsCroppedAfterTheScreenWasRecreated() throws Exception {
		HomeScreenAct home = openSetting();
		click(home.findViewById(R.id.edit_layout));
		// Opening the edit screen's started intent in its own controller makes recreate possible
		// on it.
		ActivityController<? extends Activity> screen = open(shadowOf(home).getNextStartedActivity());
		await("the profile", () -> ((TextView) screen.get().findViewById(R.id.contact)).length() > 0);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "camera";
		app.activityInfo.name = "camera.Take";
		// Registers an activity for ACTION_IMAGE_CAPTURE so the take-picture choice finds a camera
		// to start.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(camera, app);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		click(screen.get().findViewById(R.id.profile_icon));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.takepic));
		Intent taken = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		Uri photo = taken.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		screen.recreate(); // as when the system ends it while the camera is in front
		// The camera result carries a null intent. The recreated screen must therefore still know
		// the output URI it gave the camera, and the crop's data must equal it.
		shadowOf(screen.get()).receiveResult(taken, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo, crop.getData());
		// Also confirms that the recreated form loads its profile again.
		await("the profile once more", () -> ((Spinner) screen.get().findViewById(R.id.sex)).getAdapter() != null);
	}

	/** A new token in place of the one login gave, as when the session has expired. */
	private static void expireToken() {
		String[] i = AppPref.getInstance().getUserBasicInfo(); // token, email, photo, name, dob, job, gender
		// The setter takes name, dob, gender, job and photo in that order, unlike the getter's
		// order. For example, i[6] (gender) goes before i[5] (job).
		AppPref.getInstance().setUserBasicInfo("stale", i[1], i[3], i[4], i[6], i[5], i[2]);
	}

	@Test
	public void editProfileWithARefusedTokenShowsTheErrorMessage() throws Exception {
		HomeScreenAct home = openSetting();
		click(home.findViewById(R.id.edit_layout));
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		await("the profile", () -> ((TextView) page.findViewById(R.id.contact)).length() > 0);
		expireToken();
		click(page.findViewById(R.id.submit));
		// The backend refuses the stale token, and its error message is shown unchanged.
		assertEquals("Your session has expired. Please log in again.", dialogText());
	}

	private ContainerFromRightAct changePassword(HomeScreenAct home, String current, String fresh) throws Exception {
		click(home.findViewById(R.id.btn_ch_password));
		ContainerFromRightAct page = next(home, ContainerFromRightAct.class);
		assertEquals("Change Password", ((TextView) page.findViewById(R.id.title)).getText().toString());
		return typePasswords(page, current, fresh);
	}

	/**
	 * The change-password page reuses the email and password field ids for the current and new
	 * passwords, and btn_login as its submit button.
	 */
	private static ContainerFromRightAct typePasswords(ContainerFromRightAct page, String current, String fresh) throws Exception {
		((TextView) page.findViewById(R.id.email)).setText(current);
		((TextView) page.findViewById(R.id.password)).setText(fresh);
		click(page.findViewById(R.id.btn_login));
		return page;
	}

	@Test
	public void changedPasswordLogsInFromThenOn() throws Exception {
		HomeScreenAct home = openSetting();
		ContainerFromRightAct page = changePassword(home, "secret123", "brandnew9");
		assertEquals(page.getString(R.string.pass_ch_success), dialogText());
		// postLogin goes straight to the backend, proving the new password works there and the old
		// one no longer does.
		assertEquals("Y", postLogin("fan@example.com", "brandnew9").getString("success"));
		assertEquals("Incorrect password.", postLogin("fan@example.com", "secret123").getString("errormsg"));
	}

	@Test
	public void changePasswordRefusesAnEmptyFieldAWrongPasswordAndAStaleToken() throws Exception {
		HomeScreenAct home = openSetting();
		ContainerFromRightAct page = changePassword(home, "secret123", "");
		// An empty new password is refused in the app with the missing-field message.
		assertEquals(page.getString(R.string.c_signup_nokeyin), dialogText());
		confirmDialog();
		typePasswords(page, "wrong", "brandnew9");
		assertEquals("The current password is incorrect.", dialogText());
		confirmDialog();
		expireToken();
		typePasswords(page, "secret123", "brandnew9");
		assertEquals("Your session has expired. Please log in again.", dialogText());
		// None of the three refused attempts changed the password, so the new one still fails to
		// log in.
		assertEquals("Incorrect password.", postLogin("fan@example.com", "brandnew9").getString("errormsg"));
	}

	@Test
	public void logoutClearsTheLoginAndOpensWelcome() throws Exception {
		HomeScreenAct home = openSetting();
		click(home.findViewById(R.id.btn_logout));
		assertEquals(home.getString(R.string.c_profile_logout_content), dialogText());
		confirmDialog();
		next(home, WelcomeAct.class);
		assertTrue(home.isFinishing());
		// Logout clears the logged-in flag and the stored token, which then reads back as an empty
		// string.
		assertFalse(AppPref.getInstance().getLoggedInFlag());
		assertEquals("", AppPref.getInstance().getUserBasicInfo()[0]);
		// A home screen opened after logout must send the user straight to Welcome.
		Activity again = open(new Intent(home, HomeScreenAct.class)).get();
		next(again, WelcomeAct.class);
	}
}
