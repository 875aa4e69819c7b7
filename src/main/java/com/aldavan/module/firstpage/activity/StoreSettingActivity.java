/*
 * Shows the guide's shop name, owner name and phone. onCreate first fills the fields from values
 * cached in SharedPreferences, then sends a getReseller request with this activity as its
 * listener. onSuccess overwrites the fields with the server's values and may store a new token.
 * When the response sends the user to LoginActivity, onActivityResult repeats the request if the
 * login screen returns result code 101.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.firstpage.model.ResellerMessage;
import com.aldavan.module.firstpage.parser.ResellerMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺设置：显示导游小店的信息（getReseller），只读
 */
public class StoreSettingActivity extends BaseActivity implements View.OnClickListener, RequestListener {

	/**
	 * Serves both as the request id of the getReseller job and as the request code for
	 * LoginActivity, which onActivityResult checks.
	 */
	private static final int REQUEST_RESELLER = 0;

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private TextView mStoreName;
	private TextView mOwnerName;
	private TextView mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_setting);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mStoreName = (TextView) findViewById(R.id.store_name);
		mOwnerName = (TextView) findViewById(R.id.store_nam);
		mPhone = (TextView) findViewById(R.id.tv_phone);
		mBtnBack.setOnClickListener(this);
		mTxtTitle.setText(R.string.store_setting_title);
		// The cached values appear at once, so the screen is not blank while the request is in
		// flight.
		showStore(SharedPreferencesUtil.readString("guideName", ""),
				SharedPreferencesUtil.readString("username", ""),
				SharedPreferencesUtil.readString("userTel", ""));
		getResellerRequest();
	}

	private void showStore(String guideName, String name, String tel) {
		// An empty guide name leaves the shop name blank rather than showing "的小店" alone. For
		// example, guideName "X" shows "X的小店".
		mStoreName.setText(TextUtils.isEmpty(guideName) ? "" : guideName + "的小店");
		mOwnerName.setText(name);
		mPhone.setText(tel);
	}

	private void getResellerRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "getReseller");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestJob job = new RequestJob("https://test.example/appapi/api", jsonObject.toString(),
				new ResellerMessageParser(), 1);
		job.setRequestListener(this);
		job.setRequestId(REQUEST_RESELLER);
		job.doRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		ResellerMessage message = (ResellerMessage) job.getBaseType();
		String code = message.getCode();
		// Only code "10000" updates the screen. A non-empty token in that response replaces the
		// stored one.
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			showStore(message.guideName, message.getName(), message.getTel());
		} else {
			// Code "10004" also clears loginFlag and opens LoginActivity. Every code other than
			// "10000" shows the server message as a toast.
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_RESELLER);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 101 && requestCode == REQUEST_RESELLER) {
			getResellerRequest();
		}
	}
}
