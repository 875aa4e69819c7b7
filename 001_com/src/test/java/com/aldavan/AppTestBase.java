package com.aldavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Starts a fresh backend stand-in for each test and offers the few steps every screen test takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The demo guide of stubs/server/stubserver/seed.json. */
	public static final String DEMO_PHONE = "13800138000";
	public static final String DEMO_PASSWORD = "123456";
	public static final String DEMO_PAY_PASSWORD = "666666";

	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0);
		System.setProperty("appapi.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (replies arrive from background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Logs the demo guide in through the log-in screen, as a person would. */
	public static LoginActivity login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.ed_mobile)).setText(phone);
		((TextView) login.findViewById(R.id.ed_password)).setText(password);
		login.findViewById(R.id.confirm_button).performClick();
		return login;
	}

	protected void login() throws Exception {
		login(DEMO_PHONE, DEMO_PASSWORD);
		waitFor(() -> SharedPreferencesUtil.readBoolean("loginFlag", false));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a person sees on the screen, in order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
