/*
 * Shows a full-screen popup with an ID-card field, a name field, a cancel button and a scan icon.
 * Cancel is handled here and simply dismisses the popup. Confirm and the scan icon go to listeners
 * supplied by the caller, who reads the typed values through getInputCardId and getInputName. The
 * caller can also prefill both fields with setCard and setName, for example after a scan.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aldavan.R;

/**
 * @ClassName: BulkImportantPopupWindow
 * @Description: TODO(批量导入的PopupWindow)
 * 
 */
public class BulkImportantPopupWindow extends PopupWindow implements
		OnClickListener {

	private Context mContext;
	private View mView;
	private ImageView mSweepCard;

	private EditText mInputEditText;

	private EditText mInputnameEditText;

	private Button mCancelButton;

	private Button mConfirmButton;

	/**
	 * confirmListener is attached to the confirm button and sweepcardListener to the scan image;
	 * neither dismisses the popup by itself.
	 */
	public BulkImportantPopupWindow(Context context,
			View.OnClickListener confirmListener,
			OnClickListener sweepcardListener) {
		super(context);

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.popwindow_bulkimport_dialog, null);
		mInputEditText = (EditText) mView
				.findViewById(R.id.input_bukimport_input_et);

		mInputnameEditText = (EditText) mView
				.findViewById(R.id.input_bukimport_input_name);
		mCancelButton = (Button) mView.findViewById(R.id.input_bukimport_cancel);
		mSweepCard = (ImageView) mView.findViewById(R.id.sweep_card);
		mCancelButton.setOnClickListener(this);
		mConfirmButton = (Button) mView
				.findViewById(R.id.input_bukimport_confirm);
		// Confirm is not routed through this class, so the caller must call dismiss once it
		// accepts the input.
		mConfirmButton.setOnClickListener(confirmListener);
		mSweepCard.setOnClickListener(sweepcardListener);

		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable so the two EditTexts can take keyboard input while the popup is shown.
		this.setFocusable(true);
		// Fully transparent background (alpha 0), so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View view) {
		// Only the cancel button has this class as its listener, so this is the only id that needs
		// handling.
		switch (view.getId()) {
		case R.id.input_bukimport_cancel:

			dismiss();
			break;
		}
	}

	/**
	 * Returns the current text of the card field, which is an empty string when nothing has been
	 * typed.
	 */
	public String getInputCardId() {

		return mInputEditText.getText().toString();
	}

	public String getInputName() {

		return mInputnameEditText.getText().toString();
	}
	
	public void setName(String name){
		mInputnameEditText.setText(name);
	}
	
	public void setCard(String card){
		mInputEditText.setText(card);
	}

}
