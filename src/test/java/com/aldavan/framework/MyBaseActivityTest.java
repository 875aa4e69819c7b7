/*
 * Covers two failures on the request path of MyBaseActivity screens, using LiuShuiActivity as a
 * screen that sends a request on start: a token the backend no longer accepts, and a reply body
 * that is not JSON.
 */
package com.aldavan.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.aldavan.AppTestBase;
import com.aldavan.module.firstpage.activity.LiuShuiActivity;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The request path every MyBaseActivity screen shares: a gone session sends the guide to log in. */
public class MyBaseActivityTest extends AppTestBase {

	@Test
	public void aGoneSessionClearsTheLoginFlagAndOpensLogIn() throws Exception {
		login();
		// Overwriting the saved token after log-in makes the next request carry a session the
		// backend refuses.
		SharedPreferencesUtil.saveString("token", "gone");
		LiuShuiActivity flows = start(LiuShuiActivity.class, new Intent());
		Intent next = awaitStarted(flows);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(SharedPreferencesUtil.readBoolean("loginFlag", true));
		assertFalse(toast().isEmpty());
	}

	@Test
	public void aReplyThatIsNotJsonIsShownAsAFailure() throws Exception {
		login();
		// A small HTTP server on a free loopback port answers every path with status 200 and an
		// HTML page, so only the body is wrong.
		HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/", x -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, page.length);
			x.getResponseBody().write(page);
			x.close();
		});
		gateway.start();
		try {
			// Pointing the appapi.server property at it sends the screen's request there.
			System.setProperty("appapi.server", "http://" + gateway.getAddress().getAddress().getHostAddress() + ":" + gateway.getAddress().getPort());
			LiuShuiActivity flows = start(LiuShuiActivity.class, new Intent());
			waitFor(() -> "数据解析失败，请稍后再试".equals(toast()));
			// A parse failure only toasts; unlike a gone session, the screen stays open.
			assertFalse(flows.isFinishing());
		} finally {
			gateway.stop(0);
		}
	}
}
