/*
 * Shows a message center with a system tab and an order tab, each backed by a fragment that
 * switchContent hides or shows in one container. On creation it sends a queryMessages request. On
 * success it stores a returned token, shows the unread count passed in through the noreadcount
 * extra, and hands the message list to the system fragment. Code "10004" clears the stored login
 * flag and opens the login screen, and a non-success code or a failed request shows a toast.
 */
package com.aldavan.module.me.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.fragment.OrderMessageFragment;
import com.aldavan.module.me.fragment.SystemMessageFragment;
import com.aldavan.module.me.model.MeMessageCenterSystemMessage;
import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyListMessage;
import com.aldavan.module.me.parser.MeMessageCenterSystemMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {
	private RelativeLayout mBtnBack;
	private ImageButton mAllChangReadedButton;
	private TextView mTxtTitle;
	private OrderMessageFragment mOrderMessageFragment;
	private SystemMessageFragment mSystemMessageFragment;
	private RelativeLayout mFragment_message_system_layout;
	private RelativeLayout mFragment_message_order_layout;
	private TextView mFragment_message_system_text;
	private TextView mFragment_message_order_text;
	private TextView mFragment_message_system_count_text;
	private TextView mFragment_message_order_count_text;
	private View mFragment_message_system_view;
	private View mFragment_message_order_view;
	/**
	 * The fragment currently shown; switchContent compares against it, so a second click on the
	 * active tab does nothing.
	 */
	private Fragment mContent;
	private FragmentManager mFragmentManager;

	/**
	 * @param fromActivity
	 *            启动类的Activity
	 */
	public static void actionStart(Context fromActivity, String noreadcount) {
		// The count travels as a string extra and is read back in onSuccess, so callers pass it as
		// text; "0" hides the badge.
		Intent intent = new Intent(fromActivity, MessageCenterActivity.class);
		intent.putExtra("noreadcount", noreadcount);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		initView();
		initListener();
		initDate();
	}

	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mAllChangReadedButton = (ImageButton) findViewById(R.id.right_top_button);
		mFragment_message_system_layout = (RelativeLayout) findViewById(R.id.fragment_message_system_layout);
		mFragment_message_order_layout = (RelativeLayout) findViewById(R.id.fragment_message_order_layout);
		mFragment_message_system_text = (TextView) findViewById(R.id.fragment_message_system_text);
		mFragment_message_order_text = (TextView) findViewById(R.id.fragment_message_order_text);
		mFragment_message_system_count_text = (TextView) findViewById(R.id.fragment_message_system_count_text);
		mFragment_message_order_count_text = (TextView) findViewById(R.id.fragment_message_order_count_text);
		mFragment_message_system_view = (View) findViewById(R.id.fragment_message_system_view);
		mFragment_message_order_view = (View) findViewById(R.id.fragment_message_order_view);
		mOrderMessageFragment = new OrderMessageFragment();
		// The system fragment comes from the layout and is already added, while the order fragment
		// is only constructed here and is added on its first switch.
		mSystemMessageFragment = (SystemMessageFragment) getFragmentManager()
				.findFragmentById(R.id.act_message_center_fg);
		// Starts as the system fragment, matching what the layout shows first.
		mContent = mSystemMessageFragment;
		mFragmentManager = getFragmentManager();
	}

	public void initDate() {
		mTxtTitle.setText(R.string.message);
		mAllChangReadedButton.setVisibility(View.VISIBLE);
		mAllChangReadedButton.setBackgroundResource(R.drawable.all_change_readed);
		// Messages are loaded once on creation; nothing else in this activity requests them again.
		getSystemNewMessage();
	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
		mAllChangReadedButton.setOnClickListener(this);
		mFragment_message_system_layout.setOnClickListener(this);
		mFragment_message_order_layout.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor") 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.fragment_message_system_layout:
			mFragment_message_system_text.setTextColor(getResources().getColor(
					R.color.fond_color_blue));
			mFragment_message_system_view.setVisibility(View.VISIBLE);
			mFragment_message_order_text.setTextColor(getResources().getColor(
					R.color.message_center_qiehuan));
			mFragment_message_order_view
					.setVisibility(View.INVISIBLE);
			// Hides the order fragment and shows the system one; no transaction runs if the system
			// fragment is already current.
			switchContent(mOrderMessageFragment, mSystemMessageFragment);
			break;
		case R.id.fragment_message_order_layout:
			mFragment_message_system_text.setTextColor(getResources().getColor(
					R.color.message_center_qiehuan));
			mFragment_message_system_view
					.setVisibility(View.INVISIBLE);
			mFragment_message_order_text.setTextColor(getResources().getColor(
					R.color.fond_color_blue));
			mFragment_message_order_view.setVisibility(View.VISIBLE);
			// On the first order click the order fragment is not yet added, so switchContent adds
			// it to the container instead of showing it.
			switchContent(mSystemMessageFragment, mOrderMessageFragment);
			break;
		default:
			break;

		}
	}

	/**
	 * Switch between from fragment to to fragment
	 * 
	 * 
	 */
	public void switchContent(Fragment from, Fragment to) {
		// mContent is updated before the commit, so a quick second click on the same tab sees the
		// new value even before the transaction runs.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			// Hide the current fragment, add the next one to the Activity if it
			// 's not been added yet, show it otherwise
			if (!to.isAdded()) { 
				// Hide current fragments
				transaction.hide(from) 
				// Add next fragment to Activity
						.add(R.id.act_bind_ticker_ticketCount_fl, to).commit();
			} else {
				// Hide current fragments
				transaction.hide(from)
				// Display next fragment
						.show(to).commit();
			}
		}
	}

	/**
	 * Asks for the first page with a page size of one, with this activity as listener. A
	 * JSONException is only printed, and the request is still sent.
	 */
	public void getSystemNewMessage() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "queryMessages");
			jsonObject.put("currentPage", "1");// 当前页数
			jsonObject.put("pageSize", 1 + "");// 每个页面条数

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob(
					"https://test.ticketbox.example/appapi/api",
					jsonObject.toString(), new MeMessageCenterSystemMessageParser(),
					1);

			job.setRequestListener(this);
			job.doRequest();
		}

	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		
		MeMessageCenterSystemMessage meMessageCenterSystemMessage = (MeMessageCenterSystemMessage) job
				.getBaseType();
		String code = meMessageCenterSystemMessage.getCode();
		// Only code "10000" updates the badge and the list.
		if ("10000".equals(code)) {
			
			
			String token = meMessageCenterSystemMessage.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			List<MeMessageCenterSystemresponseBodyListMessage> info = meMessageCenterSystemMessage.getList();
			
			// The badge reflects the launch extra, not the reply; only the exact string "0" hides
			// it, and any other value is shown as text.
			if("0".equals(getIntent().getStringExtra("noreadcount"))){
				mFragment_message_system_count_text.setVisibility(View.INVISIBLE);
			}else{
			System.out.println(getIntent().getStringExtra("noreadcount") + "-----------------");
			mFragment_message_system_count_text.setText(getIntent()
					.getStringExtra("noreadcount"));

			mFragment_message_system_count_text.setVisibility(View.VISIBLE);
			}
			
			System.out.println("info:"+info.toString());
			// The reply's list goes to the system fragment only; the order fragment receives
			// nothing from this request.
			mSystemMessageFragment.initAdapter(info);
		}else{
			
			// "10004" resets loginFlag and opens the login screen with request code 10, while the
			// toast shows the server message for every non-success code.
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(MessageCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 10);
			}
			ToastUtil.showToast(meMessageCenterSystemMessage.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		// A failure shows the job's own notice, and the badge and list keep their state.
		ToastUtil.showToast(job.getFailNotice());
	}

}
