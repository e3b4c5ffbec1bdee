/*
 * Covers three BaseActivity behaviours. First, the sign-up terms fragment loads its URL and Back
 * returns to the sign-up form. Second, checkInternet reads mobile and Wi-Fi state from a shadowed
 * ConnectivityManager and raises the no-connection dialog. Third, the no-account dialog from
 * checkLoggedInAcctHS is rebuilt after the screen is recreated. Screens are opened with open(),
 * which returns an ActivityController so a test can recreate them.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.AppParcel;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.dialog.NotificationDialogFragment;
import my.renvivex.tvbstarawards.view.login.ContainerWelcomeAct;
import my.renvivex.tvbstarawards.view.login.SignUpFragment;
import my.renvivex.tvbstarawards.view.login.WelcomeAct;
import my.renvivex.tvbstarawards.view.webview.SignupTermWebViewFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The sign-up terms page, and the no-connection warning every screen can give. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConnectionTest extends HomeHosted {

	@Test
	public void signUpTermsOpenTheirUrl() throws Exception {
		AppData data = new AppData();
		data.setSubHsType(8008);
		// The terms page lives on the test backend, so the loaded URL can be compared exactly.
		data.setUrl(backend.baseUrl() + "/pages/terms.html");
		AppParcel parcel = new AppParcel();
		parcel.setValue(data);
		// The AppData travels in an AppParcel extra keyed by that class's simple name, and the
		// same data is passed to the push below.
		BaseActivity signUp = (BaseActivity) open(new Intent(RuntimeEnvironment.getApplication(), ContainerWelcomeAct.class)
				.putExtra(AppParcel.class.getSimpleName(), parcel)).get();
		Fragment terms = Fragment.instantiate(signUp, SignupTermWebViewFrag.class.getName());
		// Pushing onto the back stack is what lets onBackPressed pop back to SignUpFragment
		// instead of finishing the activity.
		signUp.replaceFragmentWithPush(terms, R.id.fragment_content, data, -1, -1, -1, -1);
		await("the terms", () -> terms.getView() != null);
		assertEquals(backend.baseUrl() + "/pages/terms.html", loaded(terms.getView()));
		signUp.onBackPressed();
		await("the sign-up form again", () -> signUp.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof SignUpFragment);
		assertFalse(signUp.isFinishing());
	}

	/**
	 * Registers a NetworkInfo of the given type with its detailed and plain states agreeing, both
	 * connected or both disconnected.
	 */
	private static void network(ConnectivityManager cm, int type, boolean connected) {
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
	}

	@Test
	public void withNeitherDataNorWifiTheNoConnectionWarningShows() throws Exception {
		BaseActivity screen = (BaseActivity) open(new Intent(RuntimeEnvironment.getApplication(), WelcomeAct.class)).get();
		shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile down with Wi-Fi up gives true. Wi-Fi going down as well gives false, and it stays
		// false once telephony is reported absent.
		network(cm, ConnectivityManager.TYPE_MOBILE, false);
		network(cm, ConnectivityManager.TYPE_WIFI, true);
		assertTrue(screen.checkInternet());
		network(cm, ConnectivityManager.TYPE_WIFI, false);
		assertFalse(screen.checkInternet());
		shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertFalse(screen.checkInternet());
		// The warning is a NotificationDialogFragment added under the tag Dialog, and it is waited
		// for because it may appear after checkInternet returns.
		await("the warning", () -> screen.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof NotificationDialogFragment);
		DialogFragment warning = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Dialog");
		assertEquals(screen.getString(R.string.warning_no_internet),
				((TextView) warning.getDialog().findViewById(R.id.dialog_text)).getText().toString());
	}

	@Test
	public void theSocialGateIsBuiltAgainOnTheTurnedScreen() throws Exception {
		ActivityController<? extends Activity> screen = open(new Intent(RuntimeEnvironment.getApplication(), WelcomeAct.class));
		// With no social account connected the call returns false and shows a dialog; reading its
		// text first makes sure it existed before the recreate.
		assertFalse(((BaseActivity) screen.get()).checkLoggedInAcctHS(true));
		dialogText();
		screen.recreate();
		assertEquals(screen.get().getString(R.string.no_acct_connected), dialogText());
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		// After recreation the dialog must be built on the new activity and still hide its
		// negative button.
		assertSame(screen.get(), builtOn(gate));
		assertEquals(View.GONE, gate.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
