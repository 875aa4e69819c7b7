/*
 * Presents a full-screen choice between two buttons, jx_button and zd_button, whose clicks both go
 * to listeners given by the caller. setEnable and setcolce let the caller disable the jx option
 * and grey it out with an explanatory text.
 */
package com.aldavan.module.firstpage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavan.R;

/**
 * @ClassName: ChoosePopupWindow
 * @Description: TODO(选择模式PopupWindow)
 * 
 */
public class ChoosePopupWindow extends PopupWindow implements OnClickListener {

	private Context mContext;
	private View mView;
	/**
	 * Despite its name, this field holds jx_button, the first choice.
	 */
	private Button mCancelButton;

	/**
	 * Despite its name, this field holds zd_button, the second choice.
	 */
	private Button mConfirmButton;
	private TextView tv_content;

	public ChoosePopupWindow(Context context,
			View.OnClickListener jxListener,
			View.OnClickListener zdListener) {
		super(context);

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.popwindow_choose, null);
		mCancelButton = (Button) mView.findViewById(R.id.jx_button);
		mCancelButton.setOnClickListener(jxListener);
		mConfirmButton = (Button) mView.findViewById(R.id.zd_button);
		mConfirmButton.setOnClickListener(zdListener);

		tv_content = (TextView) mView.findViewById(R.id.tv_content);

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

		case R.id.jx_button:

			dismiss();
		case R.id.zd_button:

			dismiss();
			break;
		}
	}

	/**
	 * Affects only jx_button. A null argument throws a NullPointerException when it is unboxed.
	 */
	public void setEnable(Boolean ha) {
		mCancelButton.setEnabled(ha);
	}

	/**
	 * Greys the jx_button text to rgb(96,96,96) and replaces the content text with a fixed notice.
	 * It does not disable the button, so callers pair it with setEnable(false).
	 */
	public void setcolce() {
		mCancelButton.setTextColor(Color.rgb(96, 96, 96));
		tv_content.setText("未能及时支付的订单不支持手动选坐功能");
	}

}
