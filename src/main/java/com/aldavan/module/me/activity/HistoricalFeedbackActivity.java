/*
 * Lists the user's past feedback: onCreate wires a ListView to an adapter over mList and
 * immediately sends a queryFeedback request. A 10000 reply stores any new token and replaces the
 * contents of mList with the reply's entries. A 10004 reply clears loginFlag and opens
 * LoginActivity, and a 101 result from it reloads the list. Tapping a row passes its position to
 * the adapter through setIndex and redraws the list.
 */
package com.aldavan.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.adapter.HistoricalFeedbackAdapter;
import com.aldavan.module.me.model.HistoricalFeedbackInfoMessage;
import com.aldavan.module.me.model.HistoricalFeedbackMessage;
import com.aldavan.module.me.parser.HistoricalFeedbackMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的反馈：列出提交过的反馈（queryFeedback），点一行滚动显示它的内容
 */
public class HistoricalFeedbackActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private ListView mListView;
	private HistoricalFeedbackAdapter mAdapter;
	/**
	 * Passed to the adapter's constructor; onSuccess clears and refills this same instance rather
	 * than replacing it.
	 */
	private List<HistoricalFeedbackInfoMessage> mList = new ArrayList<HistoricalFeedbackInfoMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historical_feedback);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mListView = (ListView) findViewById(R.id.histotical_feedback_ls);
		mTxtTitle.setText(R.string.check_me_feedback);

		mAdapter = new HistoricalFeedbackAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mBtnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// notifyDataSetChanged follows so the rows redraw with the new index.
				mAdapter.setIndex(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		getFeedbackList();
	}

	private void getFeedbackList() {
		JSONObject data = new JSONObject();
		try {
			// The request carries only the method name; no paging or user id is sent from here.
			data.put("method", "queryFeedback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestJob job = new RequestJob("https://test.example/appapi/api",
				data.toString(), new HistoricalFeedbackMessageParser(), 1);
		job.setRequestListener(this);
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
		HistoricalFeedbackMessage message = (HistoricalFeedbackMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// Cleared before adding so a reload after logging in again does not duplicate entries.
			mList.clear();
			// Guards against a null body set through setResponseBody; by default the body is an
			// empty list.
			if (message.getResponseBody() != null) {
				mList.addAll(message.getResponseBody());
			}
			mAdapter.notifyDataSetChanged();
			// An empty reply still clears the list and then shows a hint.
			if (mList.size() == 0) {
				ToastUtil.showToast("暂时没有反馈");
			}
		} else {
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				startActivityForResult(new Intent(this, LoginActivity.class), 0);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		// On a network failure the list keeps whatever it showed before.
		ToastUtil.showToast(job.getFailNotice());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the LoginActivity launch in onSuccess.
		if (requestCode == 0 && resultCode == 101) {
			getFeedbackList();
		}
	}
}
