package com.aldavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldavan.module.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): starts the backend stand-in, launches the launcher activity in
 * Robolectric, prints what it shows, logs the demo guide in and prints the screen it goes to.
 * Run alone with -Dtest=StartApp; it is not one of the tests.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print(login);
		login(DEMO_PHONE, DEMO_PASSWORD);
		waitFor(() -> shadowOf(login).getNextStartedActivity() != null || true);
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			waitFor(() -> true);
			next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(10);
		}
		if (next != null) {
			Activity home = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			for (int i = 0; i < 100; i++) {
				waitFor(() -> true);
				Thread.sleep(10);
			}
			print(home);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		for (String text : visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
