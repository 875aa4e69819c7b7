/*
 * Lets a guide complete their profile (name, ID number, mobile, guide card number, travel agency
 * and an optional new password) and submits it to the server. Fields are prefilled from shared
 * preferences. Typing two or more characters in the agency field sends a search request, and the
 * matches appear in a list below it. Tapping a match fills the field. Submit validates the form,
 * then sends an update request. Both responses come back through onSuccess, routed by request id.
 * A successful update stores the profile locally and opens the home screen. ID-card scan results
 * come back either through preferences (read in onResume) or through onActivityResult.
 */
package com.aldavan.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.adapter.ChooseItemAdapter;
import com.aldavan.module.firstpage.model.ChooseItemInfo;
import com.aldavan.module.firstpage.model.ChooseItemMessage;
import com.aldavan.module.firstpage.parser.ChooseItemMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.model.ChangeGuideMsgMessage;
import com.aldavan.module.me.parser.ChangeGuideMsgParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.IdcardUtils;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import dalravex.idcard.CaptureActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WanshandaoyoumsgActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {
	RelativeLayout left_top_button;
	TextView saomiao_card, top_title;
	Button btn_upload;
	private final static int REQUEST_UPDATE_INFO = 0;
	private final static int REQUEST_SEARCH_TEXT = 1;
	private static final int MIN_INPUT_PASSWORD_COUNT = 6;
	private EditText tv_name, tv_identity;
	EditText et_lvxingshe, et_password, et_password2, et_guide_num;
	private EditText mEditMobile;
	/**
	 * True only between launching the scanner and the next onResume, so scanner values in
	 * preferences are applied once per scan.
	 */
	private boolean mIsAdd;
	private PullToRefreshListView mItemListView;
	/**
	 * Set to false only for the single text change caused by picking a list item, so that
	 * programmatic setText does not start a new search.
	 */
	private boolean mIsSearch = true;
	private ChooseItemAdapter mItemTypeAdapter;
	/**
	 * The agency last picked from the list; its id is sent as resellerId. While it is null, an
	 * empty id is sent.
	 */
	private ChooseItemInfo mChooseInfo;
	private List<ChooseItemInfo> mList = new ArrayList<ChooseItemInfo>();
	/**
	 * Only ever set to "1" and sent as the "scale" search parameter.
	 */
	private String mType;
	
	/**
	 * initView must run first because initListener and initData use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanshandaoyoumsg);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		left_top_button = (RelativeLayout) findViewById(R.id.left_top_button);
		saomiao_card = (TextView) findViewById(R.id.saomiao_card);
		tv_identity = (EditText) findViewById(R.id.card);
		tv_name = (EditText) findViewById(R.id.tv_name);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		mEditMobile = (EditText) findViewById(R.id.et_mobile);
		et_lvxingshe = (EditText) findViewById(R.id.et_lvxingshe);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		et_guide_num = (EditText) findViewById(R.id.et_guide_num);
		mItemListView = (PullToRefreshListView) findViewById(R.id.touristName_list);
		mItemTypeAdapter = new ChooseItemAdapter(this);
		// The list stays hidden until a search returns at least one match.
		mItemListView.setVisibility(View.GONE);
		
	}

	private void initData() {
		top_title.setText("完善导游信息");
		// Missing preference keys fall back to empty text, so a new user sees blank fields.
		mEditMobile.setText(SharedPreferencesUtil.readString("userTel", ""));
		et_guide_num.setText(SharedPreferencesUtil
				.readString("guideCardNum", ""));
		tv_name.setText(SharedPreferencesUtil.readString("guidename", ""));
		tv_identity.setText(SharedPreferencesUtil.readString("guideIdCard",
				""));
		mItemTypeAdapter.setList(mList);
		mItemListView.setAdapter(mItemTypeAdapter);
		mItemListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one higher than the adapter index, so position 1 maps to
				// the first match.
				mChooseInfo = mItemTypeAdapter.getList().get(position - 1);
				// Cleared before setText. The resulting afterTextChanged then takes the else
				// branch, which restores the flag and hides the list instead of searching again.
				mIsSearch = false;
				if (mChooseInfo != null) {
					et_lvxingshe.setText(mChooseInfo.getName());
					mItemListView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initListener() {
		left_top_button.setOnClickListener(this);
		saomiao_card.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		et_lvxingshe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {			
				// Text shorter than two characters triggers nothing, and the list keeps its
				// current state.
				if (s.length() >= 2) {
					if (mIsSearch) {
						mType = "1";
					doSearchTextContent(s.toString(), mType);
					} else {
						mIsSearch = true;
						mItemListView.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}

	//向服务器提交信息
	private void doChangeGuideMsg(String guideName, String guideIdCard,
			String mobile, String guideCardNum, String resellerId) {
		// Builds the updateReseller request. Password is added only when the first password field
		// is non-empty, and mobile only when non-empty. The response is handled by dealUpdateInfo
		// through REQUEST_UPDATE_INFO.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "updateReseller");
			jsonObject.put("guideName", guideName);
			jsonObject.put("guideIdCard", guideIdCard);
			jsonObject.put("guideCardNum", guideCardNum);
			jsonObject.put("resellerId", resellerId);
			if(!TextUtils.isEmpty(et_password.getText().toString()))
				jsonObject.put("password", et_password.getText().toString());
			if (!TextUtils.isEmpty(mobile)) {
				jsonObject.put("mobile", mobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != jsonObject) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
					jsonObject.toString(), new ChangeGuideMsgParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_UPDATE_INFO);
			job.doRequest();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_top_button:
				// Going back returns to login and records bund as "0" before closing.
				startActivity(new Intent(this, LoginActivity.class));
				SharedPreferencesUtil.saveString("bund", "0");
				finish();
				break;
			case R.id.saomiao_card:
				Intent intent = null;
				intent = new Intent(this, CaptureActivity.class);
				// mIsAdd tells onResume to collect the scanned name and number once this screen
				// returns.
				startActivityForResult(intent, 100);
				mIsAdd = true;
				break;
			case R.id.btn_upload: {
				// Both fields are compared after trimming. Two empty fields pass, and then no
				// password is sent.
				if (!et_password.getText().toString().trim().equals(et_password2.getText().toString().trim())) {
					ToastUtil.showToast("两次密码输入不一致!");
					return;
				}
				if (!TextUtils.isEmpty(tv_name.getText().toString())
						&& !TextUtils.isEmpty(tv_identity.getText().toString())
						) {
					String isRightCard = "";
					try {
						// IDCardValidate returns a message text; any non-empty message stops the
						// submit and is shown. A ParseException is turned into a generic
						// invalid-number message.
						isRightCard = IdcardUtils.IDCardValidate(tv_identity.getText().toString());
					} catch (ParseException e1) {
						e1.printStackTrace();
						isRightCard = "身份证号码有误，请重新输入";
					}
					if (!"".equals(isRightCard)) {
						ToastUtil.showToast(isRightCard);
						return;
					}

					String id = "";
					// The typed text must still equal the picked agency's name exactly. For
					// example, picking "ABC" and then editing it to "ABCD" blocks the submit.
					if (mChooseInfo != null ) {//用于判断是否为空值
						if(!mChooseInfo.getName().equals(et_lvxingshe.getText().toString())){
							ToastUtil.showToast("旅行社选择不正确，请重输");
							return;
						}
						id = mChooseInfo.getId();
					}
					// Name, mobile and guide card number are trimmed; the ID number is sent
					// exactly as typed.
					doChangeGuideMsg(tv_name.getText().toString().trim(), tv_identity
							.getText().toString(), mEditMobile.getText()
							.toString().trim(), et_guide_num.getText()
							.toString().trim(), id);
				} else {
					ToastUtil.showToast("身份信息不全");
				}
				break;
			}
		}
	}
	
	/**
	 * Sends queryResellerComplete with the typed text; dealSearchText handles the reply through
	 * REQUEST_SEARCH_TEXT.
	 */
	private void doSearchTextContent(String name, String type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "queryResellerComplete");
			jsonObject.put("name", name);
			jsonObject.put("scale", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != jsonObject) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
					jsonObject.toString(), new ChooseItemMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_SEARCH_TEXT);
			job.doRequest();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsAdd) {
			// Both name and number must be present. The keys are then blanked so the same scan is
			// not applied on a later resume.
			if (!TextUtils.isEmpty(SharedPreferencesUtil.readString(
					"idcard_name", ""))
					&& !TextUtils.isEmpty(SharedPreferencesUtil.readString(
							"idcard_card", ""))) {
				tv_identity.setText(SharedPreferencesUtil.readString(
						"idcard_card", ""));
				tv_name.setText(SharedPreferencesUtil
						.readString("idcard_name", ""));
				SharedPreferencesUtil.saveString("idcard_name", "");
				SharedPreferencesUtil.saveString("idcard_card", "");
			}
			mIsAdd = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 2222) && (resultCode == RESULT_OK)) {
			// The recognition result is read as a string array, with the name at index 1 and the
			// ID number at index 6.
			String[] fieldvalue = (String[]) data.getSerializableExtra("GetRecogResult");
			if(TextUtils.isEmpty(fieldvalue[1])||TextUtils.isEmpty(fieldvalue[6])){
				ToastUtil.showToast("扫描信息失败，请重新扫描");
			}else {
				tv_identity.setText(fieldvalue[6]);
				tv_name.setText(fieldvalue[1]);
			}
		}
	}
	
	@Override
	public void onStartRequest(RequestJob job) {
		
	}

	@Override
	public void onSuccess(RequestJob job) {
		// The id set on each job at creation decides which handler parses its result; unknown ids
		// are ignored.
		switch (job.getRequestId()) {
		case REQUEST_UPDATE_INFO:
			dealUpdateInfo(job);
			break;
		case REQUEST_SEARCH_TEXT:
			dealSearchText(job);
			break;
		default:
			break;
		}
	}

	private void dealUpdateInfo(RequestJob job) {
		ChangeGuideMsgMessage message = (ChangeGuideMsgMessage) job
				.getBaseType();
		String code = message.getCode();
		// On "10000", the submitted form values are saved as the local profile, bund becomes "1",
		// and loginFlag is set before the home screen opens.
		if ("10000".equals(code)) {// 请求成功
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			SharedPreferencesUtil.saveString("userTel", mEditMobile.getText().toString());
			SharedPreferencesUtil.saveString("username", tv_name.getText().toString());
			SharedPreferencesUtil.saveString("guideCardNum", et_guide_num.getText().toString());
			SharedPreferencesUtil.saveString("guideIdCard", tv_identity.getText().toString());
			SharedPreferencesUtil.saveString("guidename", tv_name.getText().toString());
			SharedPreferencesUtil.saveString("bund", "1");
			SharedPreferencesUtil.saveBoolean("loginFlag", true);
			startActivity(new Intent(this, HomeTicketActivity.class));
			finish();
		} else if ("10004".equals(code)) {
			SharedPreferencesUtil.saveString("bund", "0");
			finish();
		}
		// The server message is shown for every code, including after finish.
		ToastUtil.showToast(message.getMessage());
	}
	
	private void dealSearchText(RequestJob job) {
		ChooseItemMessage message = (ChooseItemMessage) job.getBaseType();
		String code = message.getCode();
		
		if ("10000".equals(code)) {// 请求成功
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// The new results replace the old list; an empty result hides the list.
			mList.clear();
			mList = message.getInfos();
			if (mList.size() > 0) {//当数据不为空时才显示
				mItemTypeAdapter.setList(mList);
				mItemTypeAdapter.notifyDataSetChanged();
				mItemListView.setVisibility(View.VISIBLE);
			} else {
				mItemListView.setVisibility(View.GONE);
			}
		} else {
			// Code "10004" closes the screen; any other failure code only shows the server
			// message.
			if ("10004".equals(code)) {
				finish();
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		// Network or parse failures of either request show the job's failure text.
		ToastUtil.showToast(job.getFailNotice());
	}

	public boolean isIsAdd() {
		return mIsAdd;
	}

	public void setIsAdd(boolean mIsAdd) {
		this.mIsAdd = mIsAdd;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
