/*
 * Guide registration form with fields for name, phone, ID card number, dyz and email. Text
 * watchers switch the left icon of the name, phone and ID fields between two drawables as each
 * field gains or loses text. On confirm, cheak validates the fields in order and copies the inputs
 * into values, which lines up index by index with keys. request then turns both arrays into JSON
 * through getjson and sends it with id 1. A successful reply opens a popup below the title, whose
 * button goes to LoginActivity and closes this screen.
 */
package com.aldavan.module.login.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.module.firstpage.view.ZhuCePopupWindow;
import com.aldavan.util.IdcardUtils;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;
import com.aldavan.util.ValidUtil;

import java.text.ParseException;

/**
 * 注册
 */
public class ZhuCheActivity extends MyBaseActivity implements View.OnClickListener {
	private TextView  mTxtTitle;
	private RelativeLayout mBtnBack;
	/**
	 * Each field has a pair of icons: the "1" icon shows while the field is empty and the "2" icon
	 * once it has text.
	 */
	private Drawable name1;
	private Drawable name2;
	private Drawable phone1;
	private Drawable phone2;
	private Drawable idcard1;
	private Drawable idcard2;
	private Button confirm_button;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_idcard;
	private EditText et_dyz;
	private EditText et_email;
	private ZhuCePopupWindow zhu;
	/**
	 * keys[i] is sent with values[i]. Index 0 keeps "registerGuide" under "method", and cheak
	 * fills indices 1–5 in this order, so reordering either array breaks the pairs.
	 */
	String[] keys = new String[] { "method", "guideName", "guidePhoneNum",
			"guideIdCard", "guideCardNum", "guideEmail" };
	private int pagernum=1;
	String[] values = new String[] { "registerGuide", "", "", "", "", "" };

	@Override
	public void initview() {
		setContentView(R.layout.activity_zhuce);
		mTxtTitle= (TextView) findViewById(R.id.top_title);
		mTxtTitle.setText("导游魔方APP注册");
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_dyz = (EditText) findViewById(R.id.et_dyz);
		et_email = (EditText) findViewById(R.id.et_email);
		confirm_button=(Button) findViewById(R.id.confirm_button);
		name2 = getResources().getDrawable(R.drawable.name2);
		phone2 = getResources().getDrawable(R.drawable.phone2);
		idcard2 = getResources().getDrawable(R.drawable.idcard2);
		// setCompoundDrawables draws a drawable only within its set bounds, so each icon is sized
		// to its minimum width and height here.
		name2.setBounds(0, 0, name2.getMinimumWidth(),
				name2.getMinimumHeight());
		phone2.setBounds(0, 0, phone2.getMinimumWidth(),
				phone2.getMinimumHeight());
		idcard2.setBounds(0, 0, idcard2.getMinimumWidth(),
				idcard2.getMinimumHeight());
		name1 = getResources().getDrawable(R.drawable.name1);
		phone1 = getResources().getDrawable(R.drawable.phone1);
		idcard1 = getResources().getDrawable(R.drawable.idcard1);
		name1.setBounds(0, 0, name1.getMinimumWidth(),
				name1.getMinimumHeight());
		phone1.setBounds(0, 0, phone1.getMinimumWidth(),
				phone1.getMinimumHeight());
		idcard1.setBounds(0, 0, idcard1.getMinimumWidth(),
				idcard1.getMinimumHeight());
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);
		confirm_button.setOnClickListener(this);
		// Only afterTextChanged does any work. Typing the first character swaps name1 for name2,
		// and clearing the field swaps it back.
		et_name.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { 
 
			} 
 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) { 
 
			} 
 
			@Override
			public void afterTextChanged(Editable s) { 
				if(s.length()>0){
					et_name.setCompoundDrawables(name2, null, null, null);
				}else{
					et_name.setCompoundDrawables(name1, null, null, null);
				}
			} 
			
		});
		
		et_phone.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { 
 
			} 
 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) { 
 
			} 
 
			@Override
			public void afterTextChanged(Editable s) { 
				if(s.length()>0){
					et_phone.setCompoundDrawables(phone2, null, null, null);
				}else{
					et_phone.setCompoundDrawables(phone1, null, null, null);
				}
			} 
			
		});
		
		et_idcard.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { 
 
			} 
 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) { 
 
			} 
 
			@Override
			public void afterTextChanged(Editable s) { 
				if(s.length()>0){
					et_idcard.setCompoundDrawables(idcard2, null, null, null);
				}else{
					et_idcard.setCompoundDrawables(idcard1, null, null, null);
				}
			} 
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			cheak();
			break;
		case R.id.left_top_button:
			finish();
			break;
		default:break;

		}
	}
	
	private void cheak(){
		// Checks run in order: empty name, phone, empty ID card, then ID card format. dyz and
		// email are sent as typed.
		String name =et_name.getText().toString().trim();
		String phone=et_phone.getText().toString().trim();
		String idcard=et_idcard.getText().toString().trim();
		String dyz=et_dyz.getText().toString().trim();
		String email=et_email.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			ToastUtil.showToast("请输入导游姓名");
			return;
		}
		// An empty string from ValidUtil means the phone is valid; any other value is the message
		// shown.
		String cheakmessage=ValidUtil.validPhone(phone);
		if(!"".equals(cheakmessage)){
			ToastUtil.showToast(cheakmessage);
			
		return;
		}else if(TextUtils.isEmpty(idcard)){
			ToastUtil.showToast("请输入导游身份证号");
			return;
		}
		// A ParseException is turned into a fixed error message, so the bad card is still reported
		// and the method returns.
		String isRightCard =null;
		try {
			 isRightCard =IdcardUtils.IDCardValidate(idcard);
		} catch (ParseException e1) {
			e1.printStackTrace();
			isRightCard="身份证号码有误，请重新输入";
		}
		if(!"".equals(isRightCard)){
		ToastUtil.showToast(isRightCard);
			
		return;
		}else{
			// values is a field, so it is overwritten only after every check passes.
			values[1] = name;
			values[2] = phone;
			// The phone number is stored under the preference key "name".
			SharedPreferencesUtil.saveString("name", phone);
			values[3] = idcard;
			values[4] = dyz;
			values[5] = email;
			request();
		}
	}

	private void request() {
		requestData(getjson(keys, values), 1, true);
	}

	@Override
	public void onSuccess(String result, int requestId) {
		// requestId is not checked here; the only request this class sends uses id 1.
		super.onSuccess(result, requestId);
		// zhu is set before its button can be tapped, so confirmClickListener can dismiss it.
		zhu = new ZhuCePopupWindow(this, confirmClickListener);
		zhu.showAsDropDown(mTxtTitle);	
	}

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			// Opens the login screen, finishes this activity, then dismisses the popup it showed.
			startActivity(new Intent(ZhuCheActivity.this,LoginActivity.class));
			finish();
			zhu.dismiss();	
		}
		
	};

	
}
