/*
 * Follows the app from launch: the splash screen opens HomeScreenAct and finishes, then home opens
 * WelcomeAct and finishes. The same path must hold whatever version the backend reports. The
 * custom bar that home sets must be the one shown on its support action bar.
 */
package my.renvivex.tvbstarawards.view;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import my.renvivex.tvbstarawards.AppRun;
import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;
import my.renvivex.tvbstarawards.view.login.WelcomeAct;
import my.renvivex.tvbstarawards.view.splash.AppSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

	@Test
	public void upToDateAppGoesHomeThenToWelcome() throws Exception {
		Activity splash = launch().get();
		assertTrue(splash instanceof AppSplashScreen);
		HomeScreenAct home = next(splash, HomeScreenAct.class);
		assertTrue(splash.isFinishing());
		next(home, WelcomeAct.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void aVersionTheAppCannotCompareStillGoesHome() throws Exception {
		// Three cases: a plain version string, a non-numeric one, and no version at all. Each must
		// still reach home and then WelcomeAct.
		for (String version : new String[] {"1.0.0", "latest", null}) {
			if (version == null) backend.data().remove("version"); // version.php fails
			else backend.setAndroidVersion(version);
			next(next(launch().get(), HomeScreenAct.class), WelcomeAct.class);
		}
	}

	@Test
	public void aCustomActionBarGoesOnTheCompatBar() throws Exception {
		HomeScreenAct home = (HomeScreenAct) openHome().get();
		// The view that setCustomActionBar returns must be the same object the compat bar holds.
		View bar = home.setCustomActionBar(home, R.layout.loading_view);
		assertSame(bar, home.getSupportActionBar().getCustomView());
	}
}
