/*
 * Lets a user reset a forgotten password by phone. One button asks the server to send a
 * verification code to the entered mobile number, and another submits that code with the number
 * and a new password. Both calls send a JSON body with a "method" field through RequestJob, with
 * this activity as listener. The request id set before doRequest (7 or GET_CODE) is how onSuccess
 * picks dealUpdatePassword or dealGetCode. Both handlers store a non-empty token on result
 * "10000", clear the login flag and open LoginActivity on "10004", and toast any server message on
 * failure.
 */
package com.aldavan.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.login.model.ForgetPasswordMessage;
import com.aldavan.module.login.model.GetCode;
import com.aldavan.module.login.parser.ForgetPasswordParser;
import com.aldavan.module.login.parser.GetCodeParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;
import com.aldavan.util.VerifyCheck;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,RequestListener{
    /**
     * Lower bound checked in onForgetPassword: "12345" (5 chars) is rejected, "123456" passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * Request id of the code request; it must differ from 7, the id of the password update, or
     * onSuccess would send both results to one handler.
     */
    private static final int GET_CODE = 9;
	EditText			ed_mobile;
	EditText			et_code;
	EditText			ed_password;
	EditText			ed_password2;
	Button				confirm_button;
	TextView            btn_getcode;
	TextView			top_title;
	private RelativeLayout			mBtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		// initView must run first because initListener and initData use the fields it fills.
		initView();
		initListener();
		initData();
	}	
	
	private void initView(){
		top_title=(TextView)findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		ed_mobile=(EditText)findViewById(R.id.ed_mobile);
		et_code=(EditText)findViewById(R.id.et_code);
		ed_password=(EditText)findViewById(R.id.ed_password);
		ed_password2=(EditText)findViewById(R.id.ed_password2);
		confirm_button=(Button)findViewById(R.id.confirm_button);
		btn_getcode=(TextView)findViewById(R.id.btn_getcode);
		
	}

	private void initListener(){
		mBtnBack.setOnClickListener(this);
		confirm_button.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		
	}

	private void initData(){
		top_title.setText("找回密码");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			onForgetPassword();
			break;
		case R.id.btn_getcode:
			onGetCode();
			break;
		case R.id.left_top_button:
			finish();
			break;
	    default:
	    	break;
			}
		}

	//验证码
	private void onGetCode() {
		// Only the mobile number is checked before asking for a code; the type "2" is passed
		// through unchanged as the request's type field.
		String mobile = ed_mobile.getText().toString().trim();
		if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
			ToastUtil.showToast("手机号码输入不正确");
			return;
		}
		doGetCode(mobile, "2");
	}
	//忘记密码
	private void onForgetPassword() {
		// Inputs are trimmed, so a password of only spaces becomes empty and fails the first
		// check. The checks run in order (empty, too short, mismatch) and the first failure toasts
		// and returns.
		String code=et_code.getText().toString().trim();
		String password = ed_password.getText().toString().trim();
		String password2 = ed_password2.getText().toString().trim();
		String tel=ed_mobile.getText().toString().trim();
		
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(R.string.no_input_up);
			return;
		} else if (password.length() < MIN_PASSWORD_LENGTH) {
			ToastUtil.showToast(R.string.password_length_short);
			return;
		} else if (!password.equals(password2)) {
			ToastUtil.showToast("两次输入密码不一致");
			return;
		}
	
		doFrogetPassword(code,password,tel);
	}
	
	private void doFrogetPassword(String code,String password,String tel){		
		// A JSONException is only printed, and the request still goes out with whatever fields
		// were put before it.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "updatePassword1");
			jsonObject.put("code", code);
			jsonObject.put("password", password);
			jsonObject.put("tel", tel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// ForgetPasswordParser builds the ForgetPasswordMessage that dealUpdatePassword casts
			// to.
			RequestJob requestJob = new RequestJob("https://test.api.example/appapi/api",
					jsonObject.toString(), new ForgetPasswordParser(),
					1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(7);
			// Listener and id are set before doRequest so the callbacks can route the result.
			requestJob.doRequest();

		}
	}
	private void doGetCode(String tel,String type){		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "sendCode1");
			jsonObject.put("tel", tel);
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// GetCodeParser builds the GetCode object that dealGetCode casts to.
			RequestJob requestJob = new RequestJob("https://test.api.example/appapi/api",
					jsonObject.toString(), new GetCodeParser(),
					1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(GET_CODE);
			requestJob.doRequest();

		}
	}
	@Override
	public void onStartRequest(RequestJob requestJob) {
		
	}

	@Override
	public void onSuccess(RequestJob requestJob) {
		// Results with any other id are ignored.
		switch (requestJob.getRequestId()) {
		case 7:
			dealUpdatePassword(requestJob);
			break;
		case GET_CODE:
			dealGetCode(requestJob);

			break;

		}
	
	}

	@Override
	public void onFail(RequestJob requestJob) {
		// Every failure, from either request, just shows RequestJob's failure notice.
		ToastUtil.showToast(requestJob.getFailNotice());
	}

	private void dealUpdatePassword(RequestJob requestJob){
		ForgetPasswordMessage forgetPasswordMessage = (ForgetPasswordMessage)requestJob.getBaseType();
		String code = forgetPasswordMessage.getCode();
		// Result "10000" means success: a non-empty token replaces the stored one and the screen
		// closes.
		if("10000".equals(code)) {
            String token=forgetPasswordMessage.getToken();
            if(!TextUtils.isEmpty(token)){
			SharedPreferencesUtil.saveString("token", token);
            }
			 finish();
		} else {
			// On "10004" the stored login flag is cleared and LoginActivity is opened with request
			// code 7; the server message is still toasted after that.
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 7);
			}

			if (!TextUtils.isEmpty(forgetPasswordMessage.getMessage())) {
				ToastUtil.showToast(forgetPasswordMessage.getMessage());
			}
		}
	}
	private void dealGetCode(RequestJob requestJob){
		GetCode getCode=(GetCode)requestJob.getBaseType();
		String code=getCode.getCode();
		// On success the screen stays open so the user can type the code that arrives.
		if("10000".equals(code)) {
			String token=getCode.getToken();
			if(!TextUtils.isEmpty(token)){
			SharedPreferencesUtil.saveString("token", token);
			}
			ToastUtil.showToast("请等待查收验证码");
		}else{
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				// Same handling as the password update, but with request code 25.
				startActivityForResult(intent, 25);
			}

			if (!TextUtils.isEmpty(getCode.getMessage())) {
				ToastUtil.showToast(getCode.getMessage());
			}
	}
}
}
