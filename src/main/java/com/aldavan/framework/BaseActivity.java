/*
 * Base activity for the screens, adding a helper that shows a short toast over this activity.
 */
package com.aldavan.framework;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
