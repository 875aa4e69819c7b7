/*
 * Validates the phone number and password the guide types, sends a loginGuide request and, on a
 * success code, stores the returned session and profile data in shared preferences before leaving
 * the screen. The login button is disabled while a request runs and re-enabled in both onSuccess
 * and onFail. The number saved under the key name is read back in onCreate, so the next visit
 * starts with the last account filled in.
 */
package com.aldavan.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.module.login.model.LoginMessage;
import com.aldavan.module.login.parser.LoginParser;
import com.aldavan.module.me.activity.WanshandaoyoumsgActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：账号为手机号，加密码（loginGuide）
 * 成功后保存 token 与导游资料。以 startActivityForResult 打开时返回 101 并关闭（调用方据此重发请求）；
 * 直接打开时进入主界面，导游资料未完善（bund 不为 "1"）时先进入完善导游信息。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, RequestListener {

	/**
	 * Result code handed to a caller that started this screen for a result.
	 */
	private static final int RESULT_LOGIN = 101;
	private static final int REQUEST_LOGIN = 0;
	/**
	 * A number must have at least this many characters; longer input still passes this check.
	 */
	private static final int MOBILE_LENGTH = 11;
	private static final int MIN_PASSWORD_LENGTH = 6;

	private EditText mMobileEdit;
	private EditText mPasswordEdit;
	private Button mLoginButton;
	private TextView mZhuceText;
	private TextView mForgetPasswordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mMobileEdit = (EditText) findViewById(R.id.ed_mobile);
		mPasswordEdit = (EditText) findViewById(R.id.ed_password);
		mLoginButton = (Button) findViewById(R.id.confirm_button);
		mZhuceText = (TextView) findViewById(R.id.tv_zhuce);
		mForgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
		mLoginButton.setOnClickListener(this);
		mZhuceText.setOnClickListener(this);
		mForgetPasswordText.setOnClickListener(this);
		// 注册时保存的手机号
		mMobileEdit.setText(SharedPreferencesUtil.readString("name", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			onLogin();
			break;
		case R.id.tv_zhuce:
			startActivity(new Intent(this, ZhuCheActivity.class));
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	private void onLogin() {
		String mobile = mMobileEdit.getText().toString().trim();
		// Trimmed like the number, so leading or trailing spaces never count toward the
		// six-character minimum.
		String password = mPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
			ToastUtil.showToast(R.string.no_input_up);
			return;
		}
		if (mobile.length() < MOBILE_LENGTH) {
			ToastUtil.showToast(R.string.username_length_short);
			return;
		}
		// Index 0 exists here because the previous check rejected anything shorter than 11
		// characters; example: "2345678901" fails the length test first, while "23456789012" fails
		// here.
		if (mobile.charAt(0) != '1') {
			ToastUtil.showToast(R.string.username_first_no_char);
			return;
		}
		if (password.length() < MIN_PASSWORD_LENGTH) {
			ToastUtil.showToast(R.string.password_length_short);
			return;
		}
		doLogin(mobile, password);
	}

	private void doLogin(String mobile, String password) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "loginGuide");
			jsonObject.put("guidePhoneNum", mobile);
			jsonObject.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Disabled until onSuccess or onFail re-enables it, so another tap cannot start a second
		// login at the same time.
		mLoginButton.setEnabled(false);
		RequestJob job = new RequestJob("https://test.api.example/appapi/api", jsonObject.toString(),
				new LoginParser(), 1);
		job.setRequestListener(this);
		job.setRequestId(REQUEST_LOGIN);
		job.doRequest();
	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		mLoginButton.setEnabled(true);
		LoginMessage message = (LoginMessage) job.getBaseType();
		// Any code other than the string "10000", including null, shows the server message and
		// stores nothing.
		if (!"10000".equals(message.getCode())) {
			ToastUtil.showToast(message.getMessage());
			return;
		}
		String mobile = mMobileEdit.getText().toString().trim();
		// An empty token leaves any previously saved token in place.
		if (!TextUtils.isEmpty(message.getToken())) {
			SharedPreferencesUtil.saveString("token", message.getToken());
		}
		SharedPreferencesUtil.saveBoolean("loginFlag", true);
		SharedPreferencesUtil.saveString("guidename", message.getGuideName());
		// The same name is saved under both key spellings, guidename and guideName.
		SharedPreferencesUtil.saveString("guideName", message.getGuideName());
		SharedPreferencesUtil.saveString("guideIdCard", message.getGuideIdCard());
		SharedPreferencesUtil.saveString("guideCardNum", message.getGuideCardNum());
		// Falls back to the typed number when the reply carries no phone number.
		SharedPreferencesUtil.saveString("userTel",
				TextUtils.isEmpty(message.getGuidePhoneNum()) ? mobile : message.getGuidePhoneNum());
		SharedPreferencesUtil.saveString("bund", message.getBund());
		SharedPreferencesUtil.saveString("name", mobile);

		// getCallingActivity is non-null only when this screen was started for a result, so that
		// caller receives 101 and no new screen is opened.
		if (getCallingActivity() != null) {
			setResult(RESULT_LOGIN);
		} else if ("1".equals(message.getBund())) {
			Intent intent = new Intent(this, HomeTicketActivity.class);
			// If a main screen already exists in the task, CLEAR_TOP closes the activities above
			// it instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, WanshandaoyoumsgActivity.class));
		}
		finish();
	}

	@Override
	public void onFail(RequestJob job) {
		mLoginButton.setEnabled(true);
		// Shows the job's own failure notice; nothing is saved.
		ToastUtil.showToast(job.getFailNotice());
	}
}
