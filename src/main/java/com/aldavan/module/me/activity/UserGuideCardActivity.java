/*
 * Edits the guide card number: the field is prefilled from the stored guideCardNum, and the
 * confirm button rejects an empty trimmed value. updateGuideCard then posts an updateReseller
 * request that carries only that number. The confirm button stays disabled until onSuccess or
 * onFail runs. A 10000 reply stores any token, saves the trimmed field text as the new
 * guideCardNum and closes the screen. A 10004 reply clears loginFlag and opens LoginActivity, and
 * its 101 result resends the current field text.
 */
package com.aldavan.module.me.activity;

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
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.model.SetUserInfoMessage;
import com.aldavan.module.me.parser.SetUserInfoMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改导游证号：保存到服务器（updateReseller 只带 guideCardNum），成功后写回本地的 guideCardNum
 */
public class UserGuideCardActivity extends BaseActivity implements View.OnClickListener, RequestListener {

	/**
	 * Used both as the request id and as the LoginActivity request code that onActivityResult
	 * checks.
	 */
	private static final int REQUEST_UPDATE = 0;

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private Button mSureButton;
	private EditText mCardEdit;
	private ImageView mDeleteImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses a shared update layout; the view ids below belong to that layout.
		setContentView(R.layout.activity_business_info_update);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mSureButton = (Button) findViewById(R.id.right_button);
		mCardEdit = (EditText) findViewById(R.id.business_update_content_edit);
		mDeleteImg = (ImageView) findViewById(R.id.busniess_update_delet_img);
		mBtnBack.setOnClickListener(this);
		mSureButton.setOnClickListener(this);
		mDeleteImg.setOnClickListener(this);
		mTxtTitle.setText(R.string.profile_guideCard);
		// The top-right button is shown and labelled here as the confirm button.
		mSureButton.setText("确认");
		mSureButton.setVisibility(View.VISIBLE);
		mCardEdit.setText(SharedPreferencesUtil.readString("guideCardNum", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.busniess_update_delet_img:
			// Clears only the field; nothing is saved until the user confirms.
			mCardEdit.setText("");
			break;
		case R.id.right_button:
			// Trimmed so a value made only of spaces is rejected as empty.
			String cardNum = mCardEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cardNum)) {
				ToastUtil.showToast("请输入导游证号");
				return;
			}
			updateGuideCard(cardNum);
			break;
		default:
			break;
		}
	}

	private void updateGuideCard(String cardNum) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "updateReseller");
			jsonObject.put("guideCardNum", cardNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Blocks repeated taps until a reply or a failure re-enables the button.
		mSureButton.setEnabled(false);
		RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", jsonObject.toString(),
				new SetUserInfoMessageParser(), 1);
		job.setRequestListener(this);
		job.setRequestId(REQUEST_UPDATE);
		job.doRequest();
	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		mSureButton.setEnabled(true);
		SetUserInfoMessage message = (SetUserInfoMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// Reads the field again rather than reusing the sent value; the two match unless the
			// text changed while the request ran.
			SharedPreferencesUtil.saveString("guideCardNum", mCardEdit.getText().toString().trim());
			ToastUtil.showToast(message.getMessage());
			finish();
		} else {
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_UPDATE);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		mSureButton.setEnabled(true);
		ToastUtil.showToast(job.getFailNotice());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 101 && requestCode == REQUEST_UPDATE) {
			// Resends the field's current trimmed text.
			updateGuideCard(mCardEdit.getText().toString().trim());
		}
	}
}
