/*
 * Collects a ticket count and returns it, along with the caller's list position, as the activity
 * result. The count must be a multiple of VisitorNum, which defaults to 1. When a totalCount extra
 * is given, the screen works as a refund editor: the field is prefilled with totalCount minus
 * currentNum, and input above that is capped. Leading zeros are removed as the user types.
 */
package com.aldavan.module.ordermanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.util.ToastUtil;

public class TicketNumActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtTitle;
	private EditText mEdtNum;
	private Button mSaveButton;
	/**
	 * Required group size as a string, used as the divisor in the multiple check.
	 */
	private String mVisitorNum;
	private int mPos;
	private String mTotalCount;
	/**
	 * Maximum refundable count, only meaningful when a totalCount was supplied.
	 */
	private int mRefundTotalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_num);

		initView();
		initListener();
		initData();

	}

	/**
	 * 初始化LayoutContent中View
	 */
	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mEdtNum = (EditText) findViewById(R.id.edt_num);
		mSaveButton = (Button) findViewById(R.id.save_button);

	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		mSaveButton.setOnClickListener(this);
		findViewById(R.id.left_top_button).setOnClickListener(this);
		mEdtNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Removes one leading zero per change, and setText fires this watcher again. So
				// "007" becomes "07" and then "7", while a lone "0" stays because length must
				// exceed 1.
				if (!TextUtils.isEmpty(s.toString())) {
					String num = s.toString();
					if (num.length() > 1) {
						if (num.charAt(0) == '0') {
							mEdtNum.setText(s.toString().substring(1, s.length()));
							// setText resets the cursor, so it is moved back to the end.
							mEdtNum.setSelection(mEdtNum.getText().toString().length());
						}
					}
				}

			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		mEdtNum.setText(intent.getStringExtra("currentNum"));
		mVisitorNum = intent.getStringExtra("VisitorNum");
		mPos = intent.getIntExtra("pos", 0);
		mEdtNum.setSelection(mEdtNum.getText().toString().length());
		mTxtTitle.setText(intent.getStringExtra("title"));
		mTotalCount = intent.getStringExtra("totalCount");
		if(TextUtils.isEmpty(mVisitorNum)){
			mVisitorNum = "1";
		}
		
		if(!TextUtils.isEmpty(mTotalCount)){
			// Example: totalCount "10", currentNum "3" gives 7, which replaces the currentNum
			// placed in the field earlier.
			mRefundTotalCount = Integer.parseInt(mTotalCount) - Integer.parseInt(intent.getStringExtra("currentNum"));
			mEdtNum.setText(String.valueOf(mRefundTotalCount));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_button:

			String inputNum = mEdtNum.getText().toString();

			if (!TextUtils.isEmpty(inputNum)) {
				int getNum = Integer.parseInt(inputNum);
				// Example: VisitorNum 3 with input 7 gives 7 % 3 = 1, so it is rejected, while 6
				// passes. Empty input skips this check.
				if (getNum % Integer.parseInt(mVisitorNum) != 0) {
					ToastUtil.showToast("为特殊票种，需输入"+ Integer.parseInt(mVisitorNum) +"的倍数");
					return;
				}
			}

			// An over-limit count is replaced by the maximum and the screen stays open, so the
			// user must press save again.
			if (!TextUtils.isEmpty(mTotalCount) && !TextUtils.isEmpty(inputNum) && (Integer.parseInt(inputNum) > mRefundTotalCount)) {
				mEdtNum.setText(String.valueOf(mRefundTotalCount));
				ToastUtil.showToast("超过最大退票数量，自动修改为最大退票数量。");
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("pos", mPos);
			// An empty field is returned as "0".
			if (inputNum.equals("")) {
				intent.putExtra("inputNum", "0");
			} else {
				intent.putExtra("inputNum", inputNum);
			}
			setResult(RESULT_OK, intent);
			finish();

			break;
			
		case R.id.left_top_button:
			finish();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, is handled. It closes without setting a
		// result, like the top-left button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
