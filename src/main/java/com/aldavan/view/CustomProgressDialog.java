/*
 * A loading dialog made by createDialog, which applies its style, sets the layout with the spinner
 * and message text, and centres the window. The spin starts in onStart and is cleared in onStop,
 * so it runs only while the dialog is showing.
 */
package com.aldavan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldavan.R;

/**
 * 加载中对话框：旋转的图标加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView != null) {
			imageView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.progress_round));
		}
	}

	@Override
	protected void onStop() {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView != null) {
			imageView.clearAnimation();
		}
		super.onStop();
	}

	/**
	 * Looks the text view up in the current layout, so it does nothing on a dialog built with the
	 * constructor alone, with no content set.
	 */
	public void setMessage(String message) {
		TextView textView = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (textView != null) {
			textView.setText(message);
		}
	}
}
