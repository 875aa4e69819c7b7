/*
 * Full-screen popup inflated from a layout holding a cancel and a confirm button: cancel dismisses
 * it, while confirm runs the listener the caller passes in, and the popup does not close itself on
 * confirm.
 */
package com.aldavan.module.buyticket.view;

import android.app.Activity;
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
 * 确认购票的PopupWindow：确定交给调用者，取消关闭窗口
 */
public class BuyTicketPopupWindow extends PopupWindow implements OnClickListener {

	private View mView;

	private Button mCancelButton;

	private Button mConfirmButton;

	public BuyTicketPopupWindow(Activity context, View.OnClickListener confirmListener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popwindow_buy_ticket, null);

		mCancelButton = (Button) mView.findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(this);
		mConfirmButton = (Button) mView.findViewById(R.id.confirm);
		// Confirm clicks go straight to the caller's listener, so only the cancel id ever reaches
		// onClick.
		mConfirmButton.setOnClickListener(confirmListener);

		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable with a background drawable set, so the popup takes key presses and the back
		// key closes it.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 提交中禁用确定，防止重复下单
	 */
	public void setEnable(boolean enable) {
		mConfirmButton.setEnabled(enable);
	}
}
