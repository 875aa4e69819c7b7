/*
 * Shows a full-screen payment popup with the total, a password field, a cancel button and a
 * confirm button. Cancel dismisses the popup here. Confirm goes to the caller's listener, which
 * reads the password with getInputPassword and can block repeat taps with setEnable.
 */
package com.aldavan.module.firstpage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;

/**
 * @ClassName: InputPasswordPopupWindow
 * @Description: TODO(输入支付密码的popwindow)
 * 
 */
public class InputPasswordPopupWindow extends PopupWindow implements
		OnClickListener {

	/**
	 * Shows the total string exactly as passed to the constructor, with no formatting.
	 */
	private TextView mTotalPay;

	private RelativeLayout mPriceType;

	private EditText mInputEditText;

	private Button mCancelButton;

	private Button mConfirmButton;

	private View mView;

	private Context mContext;

	public InputPasswordPopupWindow(Context context, String total,
			View.OnClickListener confirmListener) {

		super(context);

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.popwindow_inputpassword, null);

		mTotalPay = (TextView) mView.findViewById(R.id.total_price);
		mTotalPay.setText(total);
		mPriceType = (RelativeLayout) mView.findViewById(R.id.pay_type);
		mInputEditText = (EditText) mView.findViewById(R.id.input_password);
		mCancelButton = (Button) mView.findViewById(R.id.cancel_pay);
		// The cancel button is the only view that uses this class's onClick, so cancelling needs
		// no caller code.
		mCancelButton.setOnClickListener(this);
		mConfirmButton = (Button) mView.findViewById(R.id.confirm_pay);
		// Confirm does not dismiss the popup; the caller decides when to close it.
		mConfirmButton.setOnClickListener(confirmListener);

		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:

			dismiss();
		case R.id.cancel_pay:

			dismiss();
			break;
		}
	}

	/**
	 * Returns the typed password as plain text, which is an empty string if nothing was entered.
	 */
	public String getInputPassword() {

		return mInputEditText.getText().toString();
	}

	/**
	 * Toggles only the confirm button and leaves cancel active. A null argument fails on unboxing.
	 */
	public void setEnable(Boolean ha) {

		mConfirmButton.setEnabled(ha);
	}

}
