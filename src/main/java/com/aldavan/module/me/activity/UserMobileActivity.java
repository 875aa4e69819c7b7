/*
 * Changes the user's phone number in two server calls: first request an SMS code for the typed
 * number, then submit the number together with the code. Each call builds a JSON body and sends it
 * as a RequestJob with this activity as listener. Each call is tagged with getSmSRequest or
 * getUpdateRequest so onSuccess can tell the two replies apart. On a success code, onSuccess
 * stores any returned token. After the update it also saves the new number, opens
 * BusinessInformationActivity and closes. Code "10004" marks the user logged out and opens login,
 * and every non-success reply shows the server's message.
 */
package com.aldavan.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.model.SetUserInfoMessage;
import com.aldavan.module.me.parser.SetUserInfoMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.StringUtil;
import com.aldavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户手机号码
 */
public class UserMobileActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {

	private TextView mTxtTitle;

	private Button mSaveButton;

	EditText edt_phone, edt_smsCode;

	private TextView tv_getsmsCode;

	/**
	 * 获取验证码
	 */
	public final int getSmSRequest = 1;

	/**
	 * 更新用户信息
	 */
	public final int getUpdateRequest = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);

		tv_getsmsCode = (TextView) findViewById(R.id.tv_getsmsCode);

		edt_phone = (EditText) findViewById(R.id.edt_phone);

		edt_smsCode = (EditText) findViewById(R.id.edt_smsCode);

		mSaveButton = (Button) findViewById(R.id.right_button);
	}

	private void initListener() {
		mSaveButton.setOnClickListener(this);
		mSaveButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_top_button).setOnClickListener(this);
		tv_getsmsCode.setOnClickListener(this);
	}

	private void initData() {
		mTxtTitle.setText(R.string.profile_mobile);
		mSaveButton.setText("提交");
		mSaveButton.setTextColor(getResources().getColor(R.color.divider_color));
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCodeRequest(String type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "sendCode");
			jsonObject.put("type", type);
			// The number is read from the field at send time and trimmed. onClick has already
			// rejected an empty value.
			jsonObject.put("tel", edt_phone.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob requestJob = new RequestJob(
					"https://test.api-host.example/appapi/api", jsonObject.toString(),
					new SetUserInfoMessageParser(), 1);
			requestJob.setRequestListener(this);
			// Both requests use the same parser, so this id is the only thing that tells their
			// replies apart in onSuccess.
			requestJob.setRequestId(getSmSRequest);
			requestJob.doRequest();

		}

	}

	// 绑定手机号码
	public void bindMobile(String phone, String code) {
		// Sends the number and code passed in. The number stored after success is read again from
		// edt_phone in onSuccess.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "updateReseller");
			jsonObject.put("mobile", phone);
			jsonObject.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob requestJob = new RequestJob(
					"https://test.api-host.example/appapi/api", jsonObject.toString(),
					new SetUserInfoMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(getUpdateRequest);
			requestJob.doRequest();

		}
	}

	@Override
	public void onStartRequest(RequestJob task) {
	}

	@Override
	public void onSuccess(RequestJob task) {
		// The cast relies on SetUserInfoMessageParser, which both requests supply, producing a
		// SetUserInfoMessage.
		SetUserInfoMessage userInfoMessage = (SetUserInfoMessage) task
				.getBaseType();
		String code = userInfoMessage.getCode();
		// "10000" is the only code handled as success. Only on that path does a non-empty token
		// overwrite the stored "token" value.
		if ("10000".equals(code)) {
			String token = userInfoMessage.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			switch (task.getRequestId()) {
			case getSmSRequest:// 获取验证码
				showToast("验证码已经发送到你的手机");
				break;
			case getUpdateRequest:// 更新用户信息
				showToast("修改手机成功");
				// The stored "userTel" changes only after the update request succeeds, never after
				// a code request.
				SharedPreferencesUtil.saveString("userTel", edt_phone.getText()
						.toString().trim());
				startActivity(new Intent(UserMobileActivity.this,
						BusinessInformationActivity.class));
				finish();
				break;

			default:
				break;
			}

		} else {
			// 登录已失效，重新登录
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intents = new Intent(this, LoginActivity.class);
				startActivityForResult(intents, 8);
			}
			ToastUtil.showToast(userInfoMessage.getMessage());
		}

	}

	@Override
	public void onFail(RequestJob task) {
		// Transport-level failures show RequestJob's notice, and nothing is retried.
		ToastUtil.showToast(task.getFailNotice());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.tv_getsmsCode:// 获取验证码
			// An empty number sets focus and an error on the field and stops before any request.
			// Otherwise sendCode is called with type "1".
			String phone = edt_phone.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(phone)) {
				edt_phone.requestFocus();
				edt_phone.setError("请输入新手机号");
				break;
			}
			getSmsCodeRequest("1");
			break;
		case R.id.right_button:// 绑定手机号码
			// Checks the number first, then the code. The first empty field gets focus and an
			// error, and bindMobile runs only when both are non-empty.
			String smsCode = edt_smsCode.getText().toString().trim();
			String phone1 = edt_phone.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(phone1)) {
				edt_phone.requestFocus();
				edt_phone.setError("请输入新手机号");
				break;
			}
			if (StringUtil.isNullOrEmpty(smsCode)) {
				edt_smsCode.requestFocus();
				edt_smsCode.setError("请输入验证码");
				break;
			}
			bindMobile(phone1, smsCode);
			break;

		}
	}
}
