/*
 * Edits a person's name, ID card number and optional phone number, prefilled from intent extras,
 * and returns the values to the caller as the activity result on save. The phone and card fields
 * can also be filled by voice recognition through XFVoiceUtil. The name and card fields can be
 * filled by a card-scanning screen, whose values are read from shared preferences in onResume.
 * Save runs its checks in order: required fields, phone format, ID card validation, the guide's
 * own card, then whether anything changed. Only after all of them pass does it build the result.
 */
package com.aldavan.module.ordermanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.util.IdcardUtils;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;
import com.aldavan.util.VerifyCheck;
import com.aldavan.xunfei.XFResultListener;
import com.aldavan.xunfei.XFVoiceUtil;

import dalravex.idcard.CaptureActivity;

import java.text.ParseException;

public class InputCardInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private EditText mEditNameText;
	private EditText mEditCardText;
	private Button mSaveButton;
	private ImageView mSweepCard;
	private RelativeLayout tel_layout;
	private EditText mEditTelText;
	private ImageView voicePhone;
	private ImageView voiceIdcard;

	private String mTicketId;
	private String mOrderId;
	private String mProductId;

	private boolean mIsReset;
	/**
	 * Set when the scanner is launched, so that the next onResume copies the scanned name and card
	 * once.
	 */
	private boolean mIsAdd;

	/**
	 * Original prefilled values, compared against the current text on save to detect an unmodified
	 * entry.
	 */
	private String mInitName = "";
	private String mInitCard = "";
	private String mInitTel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_cardinfo);

		initView();
		initListener();
		initData();

	}

	/**
	 * 初始化LayoutContent中View
	 */
	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mEditNameText = (EditText) findViewById(R.id.edit_original_password);
		mEditCardText = (EditText) findViewById(R.id.edit_new_password);
		mSaveButton = (Button) findViewById(R.id.save_button);
		mSweepCard = (ImageView) findViewById(R.id.sweep_card);

		tel_layout = (RelativeLayout) findViewById(R.id.input_tel_layout);
		tel_layout.setVisibility(View.VISIBLE);
		mEditTelText = (EditText) findViewById(R.id.edit_tel);
		voicePhone = (ImageView) findViewById(R.id.sweep_phone_voice);
		voiceIdcard = (ImageView) findViewById(R.id.sweep_idcard_voice);

	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		mBtnBack.setOnClickListener(this);
		mEditNameText.setOnClickListener(this);
		mEditCardText.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mSweepCard.setOnClickListener(this);
		voicePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener is registered again on each tap, so the recognised text goes to the
				// phone field rather than the card field used by the other voice button.
				XFVoiceUtil.init(InputCardInfoActivity.this, new XFResultListener() {

					@Override
					public void onResult(String result) {
						mEditTelText.setText(result);
					}
				});

				XFVoiceUtil.start();

			}
		});

		voiceIdcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XFVoiceUtil.init(InputCardInfoActivity.this, new XFResultListener() {

					@Override
					public void onResult(String result) {
						mEditCardText.setText(result);
					}
				});
				XFVoiceUtil.start();
			}
		});
		
	}

	private void initData() {
		Intent intent = getIntent();
		mTxtTitle.setText(intent.getStringExtra("title"));
		mEditNameText.setText(intent.getStringExtra("name"));
		mEditCardText.setText(intent.getStringExtra("card"));
		mEditTelText.setText(intent.getStringExtra("tel"));
		mTicketId = intent.getStringExtra("ticketId");
		mOrderId = intent.getStringExtra("orderId");
		mProductId = intent.getStringExtra("productId");

		// Stored apart from the text fields, which the user can edit, so the save check still has
		// the starting values.
		mInitName = intent.getStringExtra("name");
		mInitCard = intent.getStringExtra("card");
		mInitTel = intent.getStringExtra("tel");

		if (!TextUtils.isEmpty(mTicketId)) {
			mIsReset = true;
		} else {
			mIsReset = false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_button:
			// Name and card are required; the phone number is optional and is only checked when
			// non-empty.
			if (TextUtils.isEmpty(mEditNameText.getText().toString()) || TextUtils.isEmpty(mEditCardText.getText().toString())) {
				ToastUtil.showToast("信息输入不全，请输入全");
				return;
			} else {

				if (!TextUtils.isEmpty(mEditTelText.getText().toString()) && !VerifyCheck.isMobilePhoneVerify(mEditTelText.getText().toString())) {
					ToastUtil.showToast("手机号有误，请重新输入");
					return;
				}

				try {
					// A non-empty result is shown as the error message and stops saving; an empty
					// result means the number was accepted. A ParseException is reported as an
					// invalid number.
					String mCardStr = IdcardUtils.IDCardValidate(mEditCardText.getText().toString());
					if(!"".equals(mCardStr)){
						ToastUtil.showToast(mCardStr);
						return;
					}
						//II.如果身份证是自己的，则不可以添加
						if(SharedPreferencesUtil.readString("guideIdCard", "").equals(mEditCardText.getText().toString())){
							ToastUtil.showToast("为导游自己的身份证，不可以添加，请重新输入");
							return;
					}
						
				} catch (ParseException e1) {
					e1.printStackTrace();
					ToastUtil.showToast("身份证号码有误，请重新输入");
					return;
				}
				
				

				// Only applies when both an initial name and card were given, i.e. when editing an
				// existing entry. Example: initial name "A", card "1", tel "" with identical
				// current text shows "not modified". A new entry with empty initial values skips
				// this check.
				if (!TextUtils.isEmpty(mInitName) && !TextUtils.isEmpty(mInitCard) && mInitName.equals(mEditNameText.getText().toString()) && mInitCard.equals(mEditCardText.getText().toString()) && mInitTel.equals(mEditTelText.getText().toString())) {
					ToastUtil.showToast("信息未修改");
					return;
				}

				Intent intent = new Intent();
				// Validation and the change check used the untrimmed text, but the returned values
				// are trimmed.
				intent.putExtra("name", mEditNameText.getText().toString().trim());

				// An uppercase X in the card number is returned as a lowercase x.
				if (mEditCardText.getText().toString().trim().contains("X")) {
					intent.putExtra("card", mEditCardText.getText().toString().trim().replace("X", "x"));
				} else {
					intent.putExtra("card", mEditCardText.getText().toString().trim());
				}
				// An empty phone field falls back to the stored "userTel" preference, so the
				// result always carries a tel extra.
				if (!TextUtils.isEmpty(mEditTelText.getText().toString())) {
					intent.putExtra("tel", mEditTelText.getText().toString().trim());
				} else {
					intent.putExtra("tel", SharedPreferencesUtil.readString("userTel", ""));
				}
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.sweep_card:
			// The scanned values arrive through the "idcard_name" and "idcard_card" preferences,
			// which onResume reads because mIsAdd is set here.
			Intent mIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(mIntent, 100);
			mIsAdd = true;
			break;
		case R.id.left_top_button:

			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mIsAdd) {
			// Both values must be present. They are cleared after copying so a later resume cannot
			// apply them again, and mIsAdd is reset either way.
			if (!TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_name", "")) && !TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_card", ""))) {

				mEditNameText.setText(SharedPreferencesUtil.readString("idcard_name", ""));
				mEditCardText.setText(SharedPreferencesUtil.readString("idcard_card", ""));

				SharedPreferencesUtil.saveString("idcard_name", "");
				SharedPreferencesUtil.saveString("idcard_card", "");
			}
			mIsAdd = false;
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only inspects entries 1 and 6 of the recognition array and warns if either is empty; no
		// field is filled here.
		if (requestCode == 2222 && resultCode == RESULT_OK) {

			String[] fieldvalue = (String[]) data.getSerializableExtra("GetRecogResult");
			if (TextUtils.isEmpty(fieldvalue[1]) || TextUtils.isEmpty(fieldvalue[6])) {
				ToastUtil.showToast("扫描信息失败，请重新扫描");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lets other code read or override the scan-pending flag consulted by onResume.
	 */
	public boolean isIsAdd() {
		return mIsAdd;
	}

	public void setIsAdd(boolean mIsAdd) {
		this.mIsAdd = mIsAdd;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the voice recogniser started by the voice buttons.
		XFVoiceUtil.onDestroy();

	}
}
