/*
 * Edit screen for the stored guide name: it pre-fills a text field from the guidename preference
 * and offers back, clear and confirm buttons. onCreate runs initView, initListener and initData in
 * that order, so listeners and texts are set on widgets that are already bound. All taps go to the
 * one onClick switch, keyed by view id.
 */
package com.aldavan.module.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.util.SharedPreferencesUtil;

public class BusinessInformationUpdateActivtiy extends BaseActivity implements
		View.OnClickListener {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private Button mSureButton;
	private EditText mBusiness_update_content_edit;
	private ImageView mBusniess_update_delet_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_info_update);
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		// The title bar's right_button acts as the confirm button; initData makes it visible,
		// gives it a label and sets its text colour to black.
		mSureButton = (Button) findViewById(R.id.right_button);
		mBusiness_update_content_edit = (EditText) findViewById(R.id.business_update_content_edit);
		mBusniess_update_delet_img = (ImageView) findViewById(R.id.busniess_update_delet_img);
	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
		mSureButton.setOnClickListener(this);
		mBusniess_update_delet_img.setOnClickListener(this);
	}

	public void initData() {
		mTxtTitle.setText("商户信息");
		mSureButton.setText("确认");
		// If guidename is absent the field starts empty.
		mBusiness_update_content_edit.setText(SharedPreferencesUtil.readString("guidename", ""));
		mSureButton.setVisibility(View.VISIBLE);
		mSureButton.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.right_button:
			Toast.makeText(this, "等待接口中", 2000).show();
			break;
		case R.id.busniess_update_delet_img:
			// This button clears only the field; the stored guidename keeps its value.
			mBusiness_update_content_edit.setText("");
			break;
		default:
			break;
		}
	}
}
