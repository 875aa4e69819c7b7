/*
 * Shows a read-only explanation screen. onCreate binds the title bar and the text view and fills
 * them from the "title" and "content" extras of the starting intent. onClick closes the screen
 * when the top-left back button is tapped.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;

/**
 * 说明页：显示传入的标题（extra title）和说明文字（extra content）
 */
public class ExplainActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private TextView mExplainText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mExplainText = (TextView) findViewById(R.id.tv_explain);
		mBtnBack.setOnClickListener(this);
		Intent intent = getIntent();
		// If an extra is missing, getStringExtra returns null and the TextView shows empty text,
		// so a caller may leave out either extra.
		mTxtTitle.setText(intent.getStringExtra("title"));
		mExplainText.setText(intent.getStringExtra("content"));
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
}
