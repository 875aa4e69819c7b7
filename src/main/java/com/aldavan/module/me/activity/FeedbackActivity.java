/*
 * Screen for sending feedback: the user types content, watching a counter that counts down from
 * 200, and a contact phone prefilled from the stored userTel. Submit then posts a saveFeedback
 * request carrying the scene passed in through actionStart. The submit button is disabled while
 * the request runs and is re-enabled in both onSuccess and onFail. A 10000 reply stores any new
 * token, shows a toast and closes the screen. A 10004 reply clears loginFlag and opens
 * LoginActivity; when that returns result 101, onActivityResult submits the form again.
 */
package com.aldavan.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.model.FeedbackMessage;
import com.aldavan.parser.AbstractParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：填写反馈内容和联系方式后提交（saveFeedback），场景由 QuestionSceneActivity 传来
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		RequestListener {

	/**
	 * Intent extra key; the scene is also sent under the same name as a JSON field.
	 */
	private static final String EXTRA_SCENE = "feedbackScenario";
	/**
	 * Used only by showLeft for the countdown; for example, 150 typed characters show 50 left.
	 */
	private static final int MAX_LENGTH = 200;

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private EditText mInputFeedback;
	private TextView mCount;
	private EditText mInputAddress;
	private Button mSubmitButton;
	private String mScene;

	/**
	 * @param scene
	 *            反馈场景，如“店铺管理”
	 */
	public static void actionStart(Context context, String scene) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra(EXTRA_SCENE, scene);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mInputFeedback = (EditText) findViewById(R.id.input_feedback);
		mCount = (TextView) findViewById(R.id.count);
		mInputAddress = (EditText) findViewById(R.id.input_your_address);
		mSubmitButton = (Button) findViewById(R.id.submit_button);

		// Null if the activity was started without this extra; org.json's put with a null value
		// removes the key, so the request then has no feedbackScenario.
		mScene = getIntent().getStringExtra(EXTRA_SCENE);
		mTxtTitle.setText(R.string.feedback);
		mInputAddress.setText(SharedPreferencesUtil.readString("userTel", ""));
		// Shows the full 200 before the text watcher fires for the first time.
		showLeft(0);

		mBtnBack.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mInputFeedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the raw length including spaces, while submit trims the text before
				// checking it.
				showLeft(s.length());
			}
		});
	}

	/** 还能输入的字数 */
	private void showLeft(int length) {
		// The text is the remaining count placed between two string resources.
		mCount.setText(getString(R.string.input_length_left) + (MAX_LENGTH - length)
				+ getString(R.string.input_length_right));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.submit_button:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Trimmed so that whitespace-only input counts as empty and is rejected below.
		String content = mInputFeedback.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.showToast(R.string.input_none);
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("method", "saveFeedback");
			data.put("content", content);
			data.put("feedbackScenario", mScene);
			data.put("phone", mInputAddress.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 防止重复提交
		mSubmitButton.setEnabled(false);
		// The anonymous parser returns a new FeedbackMessage without reading the reply text.
		RequestJob job = new RequestJob("https://test.example/appapi/api",
				data.toString(), new AbstractParser<FeedbackMessage>() {

					@Override
					protected FeedbackMessage parseInner(String data) {
						return new FeedbackMessage();
					}
				}, 1);
		job.setRequestListener(this);
		job.doRequest();
	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		// Re-enabled before branching so the user can try again after an error reply.
		mSubmitButton.setEnabled(true);
		FeedbackMessage message = (FeedbackMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			// A non-empty token in the reply replaces the stored one; an empty token leaves the
			// stored one in place.
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// Falls back to a fixed success text when the server sends no message.
			ToastUtil.showToast(TextUtils.isEmpty(message.getMessage()) ? "提交成功"
					: message.getMessage());
			finish();
		} else {
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				// Request code 0 is the value onActivityResult checks before submitting again.
				startActivityForResult(new Intent(this, LoginActivity.class), 0);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		// Also re-enabled here, so a network failure does not leave the form locked.
		mSubmitButton.setEnabled(true);
		ToastUtil.showToast(job.getFailNotice());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重新登录成功后再提交一次
		if (requestCode == 0 && resultCode == 101) {
			// submit reads the fields again, so any edits made in the meantime are sent; empty
			// content only shows the toast.
			submit();
		}
	}
}
