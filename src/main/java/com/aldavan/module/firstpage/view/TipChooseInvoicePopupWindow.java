/*
 * Shows a full-screen tip popup for choosing an invoice. Its one confirm button calls the caller's
 * listener, which must also dismiss the popup, since this class handles no clicks itself.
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
 * @ClassName: TipChooseInvoicePopupWindow
 * @Description: TODO(选择发票的PopupWindow的提示)
 * 
 */
public class TipChooseInvoicePopupWindow extends PopupWindow implements
		OnClickListener {

	private Context mContext;
	private View mView;

	private Button mConfirmButton;

	public TipChooseInvoicePopupWindow(Context context,
			View.OnClickListener confirmListener) {
		super(context);

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.popwindow_tip_chooseinvoice_dialog,
				null);

		// Reuses the id input_bukimport_confirm, found here inside
		// popwindow_tip_chooseinvoice_dialog.
		mConfirmButton = (Button) mView
				.findViewById(R.id.input_bukimport_confirm);
		mConfirmButton.setOnClickListener(confirmListener);

		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable with a fully transparent background, so the popup shows only its layout and
		// keeps focus while it is open.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Does nothing; no view in this popup has this object as its click listener.
	 */
	@Override
	public void onClick(View view) {
	}
}
