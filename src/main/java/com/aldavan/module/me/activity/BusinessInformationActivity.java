/*
 * Shows the guide's profile values that are stored through SharedPreferencesUtil, and sends a tap
 * on each row to an editing screen or to logout. onCreate sets the layout and then runs initView,
 * initListener and initDate in that order, because the later two use the widget fields that
 * initView binds. This activity is the one click listener for every row, and onClick picks the
 * action by view id. The texts are read only in initDate, and the onActivityResult override does
 * nothing beyond the superclass.
 */
package com.aldavan.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.util.SharedPreferencesUtil;

public class BusinessInformationActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private RelativeLayout mBusniess_name_layout;
	private RelativeLayout mRelative_man_layout;
	private RelativeLayout mBusniess_idcard_layout;
	private RelativeLayout mBusniess_phone_layout;
	/**
	 * These row texts are filled in initDate; the row whose ids say relative_man shows the stored
	 * guideCardNum value.
	 */
	private TextView mBusniess_name_text;
	private TextView mBusniess_idcard_text;
	private TextView mBusniess_phone_text;
	private TextView mRelative_man_text;
	private Button mUser_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_info);
		initView();
		initListener();
		initDate();
	}

	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mBusniess_name_layout = (RelativeLayout) findViewById(R.id.busniess_name_layout);
		mRelative_man_layout = (RelativeLayout) findViewById(R.id.relative_man_layout);
		mBusniess_idcard_layout = (RelativeLayout) findViewById(R.id.busniess_idcard_layout);
		mBusniess_phone_layout = (RelativeLayout) findViewById(R.id.busniess_phone_layout);
		mBusniess_name_text = (TextView) findViewById(R.id.busniess_name_text);
		mBusniess_idcard_text = (TextView) findViewById(R.id.busniess_idcard_text);
		mBusniess_phone_text = (TextView) findViewById(R.id.busniess_phone_text);
		mRelative_man_text = (TextView) findViewById(R.id.relative_man_text);
		mUser_logout = (Button) findViewById(R.id.user_logout);
	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
		mRelative_man_layout.setOnClickListener(this);
		mBusniess_name_layout.setOnClickListener(this);
		mBusniess_idcard_layout.setOnClickListener(this);
		mBusniess_phone_layout.setOnClickListener(this);
		mUser_logout.setOnClickListener(this);
	}

	public void initDate() {
		mTxtTitle.setText("导游信息");
		// Each missing key falls back to the empty string, so a profile with nothing stored shows
		// blank rows instead of failing.
		mBusniess_name_text.setText(SharedPreferencesUtil.readString("guidename", ""));
		mBusniess_idcard_text.setText(SharedPreferencesUtil.readString("guideIdCard", ""));
		mBusniess_phone_text.setText(SharedPreferencesUtil.readString("userTel", ""));
		mRelative_man_text.setText(SharedPreferencesUtil.readString("guideCardNum", ""));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.busniess_name_layout:
			intent = new Intent(this,BusinessInformationUpdateActivtiy.class);
			// The update screen is started for a result with request code 101, but
			// onActivityResult only passes the call on to the superclass.
			startActivityForResult(intent, 101);
			break;
		case R.id.busniess_idcard_layout:
			Toast.makeText(this, "等待接口中", 2000).show();
			break;
		case R.id.relative_man_layout:
			intent = new Intent(this, UserGuideCardActivity.class);
			startActivity(intent);
			break;

		case R.id.busniess_phone_layout:
			intent = new Intent(this, UserMobileActivity.class);
			startActivity(intent);
			break;
		case R.id.user_logout:
			// Clearing token and loginFlag before opening LoginActivity ends the session for any
			// screen that reads those keys; finish removes this profile so Back from login does
			// not return to it.
			SharedPreferencesUtil.saveString("token", "");
			SharedPreferencesUtil.saveBoolean("loginFlag", false);
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
