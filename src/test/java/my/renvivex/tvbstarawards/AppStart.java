package my.renvivex.tvbstarawards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the backend stand-in, launches the app in Robolectric and
 * follows the screens that the app opens by itself, then prints where it arrived.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppRun {

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in at " + backend.baseUrl());
		Activity screen = launch().get();
		while (true) {
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			final Activity current = screen;
			final Intent[] started = new Intent[1];
			try {
				await("the next screen", () -> (started[0] = shadowOf(current).getNextStartedActivity()) != null);
			} catch (AssertionError settled) {
				break;
			}
			screen = open(started[0]).get();
		}
		System.out.println("Reached " + screen.getClass().getSimpleName() + ", which shows:");
		System.out.print(texts(screen.getWindow().getDecorView()));
	}
}
