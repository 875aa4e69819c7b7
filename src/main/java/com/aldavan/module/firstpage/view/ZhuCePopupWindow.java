/*
 * Shows a full-screen popup whose only control is a confirm button wired to the caller's listener.
 * Dismissing the popup is up to that listener, because this class's onClick is empty.
 */
package com.aldavan.module.firstpage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldavan.R;

/**
 * @ClassName: ZhuCePopupWindow
 * @Description: TODO(注册成功PopupWindow)
 * 
 */
public class ZhuCePopupWindow extends PopupWindow implements OnClickListener {

	private Context mContext;
	private View mView;

	private Button mConfirmButton;

	public ZhuCePopupWindow(Context context, View.OnClickListener confirmListener) {
		super(context);

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.popwindow_zhuce_success, null);

		// confirm_button is the only interactive view here, and its clicks go straight to the
		// caller's listener.
		mConfirmButton = (Button) mView.findViewById(R.id.confirm_button);
		mConfirmButton.setOnClickListener(confirmListener);

		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable with a transparent (alpha 0) background, so the popup keeps focus and only its
		// layout is visible.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Empty; nothing registers this object as a click listener.
	 */
	@Override
	public void onClick(View view) {
	}
}
