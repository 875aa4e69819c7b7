/*
 * Displays one system message's date and content. Callers open it with actionStart, which stores
 * the message object in the intent under a fixed key. initView reads the message back under the
 * same key, and initDate copies its date and content into two text views. initView must run before
 * initDate, because initDate dereferences the message.
 */
package com.aldavan.module.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyListMessage;

public class SystemMessageInfoActivity extends Activity implements
		View.OnClickListener {

	private MeMessageCenterSystemresponseBodyListMessage mMeMessageCenterSystemresponseBodyListMessage;

	private TextView mSystem_message_date_text, mSystem_message_content_text,
			mTxtTitle;

	private RelativeLayout mBtnBack;

	public static void actionStart(
			Context context,
			MeMessageCenterSystemresponseBodyListMessage meMessageCenterSystemresponseBodyListMessage) {
		Intent intent = new Intent(context, SystemMessageInfoActivity.class);
		// This key must match the one read in initView exactly, or the message comes back null.
		intent.putExtra("MeMessageCenterSystemresponseBodyListMessage",
				meMessageCenterSystemresponseBodyListMessage);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessage_info);

		initView();
		initListener();
		initDate();

	}

	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);

		mSystem_message_date_text = (TextView) findViewById(R.id.system_message_date_text);
		mSystem_message_content_text = (TextView) findViewById(R.id.system_message_content_text);
		// Requires the intent to carry this Serializable extra. getExtras returns null when an
		// intent has no extras, so this screen has to be started through actionStart.
		mMeMessageCenterSystemresponseBodyListMessage = (MeMessageCenterSystemresponseBodyListMessage) getIntent()
				.getExtras().getSerializable(
						"MeMessageCenterSystemresponseBodyListMessage");
	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
	}

	public void initDate() {
		// The title comes from a string resource, unlike the other screens here that pass literal
		// text.
		mTxtTitle.setText(R.string.system_message_string);
		mSystem_message_date_text
				.setText(mMeMessageCenterSystemresponseBodyListMessage
						.getNews_date());
		mSystem_message_content_text
				.setText(mMeMessageCenterSystemresponseBodyListMessage
						.getContent());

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
