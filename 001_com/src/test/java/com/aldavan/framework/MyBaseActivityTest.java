package com.aldavan.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.aldavan.AppTestBase;
import com.aldavan.module.firstpage.activity.LiuShuiActivity;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.util.SharedPreferencesUtil;

import org.junit.Test;

/** The request path every MyBaseActivity screen shares: a gone session sends the guide to log in. */
public class MyBaseActivityTest extends AppTestBase {

	@Test
	public void aGoneSessionClearsTheLoginFlagAndOpensLogIn() throws Exception {
		login();
		SharedPreferencesUtil.saveString("token", "gone");
		LiuShuiActivity flows = start(LiuShuiActivity.class, new Intent());
		Intent next = awaitStarted(flows);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(SharedPreferencesUtil.readBoolean("loginFlag", true));
		assertFalse(toast().isEmpty());
	}
}
