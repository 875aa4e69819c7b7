/*
 * Filter screen for the purchase bill: five groups of toggle options, two date fields and three
 * name boxes with live suggestions. Each row of mGroups matches the same row of CODES, and mChosen
 * holds the chosen index per row. Each name box has the same index in mEdits, mLists, mAdapters
 * and mPicked, and that index plus one is the request id of its suggestion query, which is how
 * onSuccess routes a reply back. confirm turns this state into result extras.
 */
package com.aldavan.module.firstpage.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.firstpage.adapter.ChooseItemAdapter;
import com.aldavan.module.firstpage.model.ChooseItemInfo;
import com.aldavan.module.firstpage.model.ChooseItemMessage;
import com.aldavan.module.firstpage.parser.ChooseItemMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.DateUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购账单筛选：日期、销售类型、支付方式、退款、票种，以及按名称提示选出的产品、旅行社、部门。
 * 点确定时把条件放进结果返回 ZhangdanActivity；返回键不带结果。
 * 返回的 productType："1" 散客、"2" 团队；payType："1" 现金、"2" 余额；refundType："1" 付款、"2" 退款；
 * orderType："1" 门票、"2" 演出、"3" 本地、"4" 本地住宿、"5" 本地交通、"6" 本地特产；"0" 都表示全部。
 */
public class BillScreeningActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {

	private static final int REQUEST_PRODUCT = 1;
	private static final int REQUEST_AGENT = 2;
	private static final int REQUEST_DEPARTMENT = 3;

	/**
	 * Row indexes into mGroups, CODES and mChosen.
	 */
	private static final int SALE = 0, PAY = 1, REFUND = 2, TICKET = 3, LOCAL = 4;
	/**
	 * Codes follow the order of the views in each mGroups row: the sale group lists its group view
	 * first, so index 0 yields "2".
	 */
	private static final String[][] CODES = { { "2", "1" }, { "1", "2" },
			{ "2", "1" }, { "1", "2", "3" }, { "4", "5", "6" } };

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private Button mBtnConfirm;
	private TextView tv_date_frome, tv_date_to;
	private View mLocalTypeLayout;
	/** 每组选项，和 CODES 对应；mChosen 为每组选中的下标，-1 为全部 */
	private TextView[][] mGroups;
	private int[] mChosen = { -1, -1, -1, -1, -1 };

	private EditText[] mEdits;
	private ListView[] mLists;
	private ChooseItemAdapter[] mAdapters;
	/** 每个输入框从提示里选中的一项，文字改了就不算 */
	private ChooseItemInfo[] mPicked = new ChooseItemInfo[3];
	/** 选中提示后填文字时不再去查 */
	private boolean mIsSearch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billscreening);
		initView();
		initListener();
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mBtnConfirm = (Button) findViewById(R.id.right_button);
		mTxtTitle.setText("筛选");
		mBtnConfirm.setVisibility(View.VISIBLE);
		mBtnConfirm.setText("确定");

		// Both dates start at today, so a filter left untouched covers only the current day.
		String today = DateUtil.getCurrendYearMonthDay();
		tv_date_frome = (TextView) findViewById(R.id.tv_date_frome);
		tv_date_to = (TextView) findViewById(R.id.tv_date_to);
		tv_date_frome.setText(today);
		tv_date_to.setText(today);

		// Row order must match CODES and the SALE to LOCAL indexes; a new option needs its code at
		// the same position in CODES.
		mGroups = new TextView[][] {
				{ text(R.id.billscreen_saletype_group), text(R.id.billscreen_saletype_single) },
				{ text(R.id.billscreen_paytype_cash), text(R.id.billscreen_paytype_balance) },
				{ text(R.id.tv_refund), text(R.id.tv_refund_others) },
				{ text(R.id.billscreen_tickettype_ticket), text(R.id.billscreen_tickettype_show),
						text(R.id.billscreen_tickettype_local) },
				{ text(R.id.billscreen_localtype_stay), text(R.id.billscreen_localtype_transport),
						text(R.id.billscreen_localtype_specialty) } };
		mLocalTypeLayout = findViewById(R.id.billscreen_localtype_layout);
		// Hidden until the local ticket type is chosen.
		mLocalTypeLayout.setVisibility(View.GONE);

		mEdits = new EditText[] { (EditText) findViewById(R.id.billscreen_product_ed),
				(EditText) findViewById(R.id.billscreen_agent_ed),
				(EditText) findViewById(R.id.billscreen_department_ed) };
		mLists = new ListView[] { (ListView) findViewById(R.id.tourist_product_list),
				(ListView) findViewById(R.id.touristName_list),
				(ListView) findViewById(R.id.tourist_department_list) };
		mAdapters = new ChooseItemAdapter[3];
		// Each box gets its own adapter and list, hidden until a search returns rows.
		for (int i = 0; i < 3; i++) {
			mAdapters[i] = new ChooseItemAdapter(this);
			mLists[i].setAdapter(mAdapters[i]);
			mLists[i].setVisibility(View.GONE);
		}
	}

	private TextView text(int id) {
		return (TextView) findViewById(id);
	}

	private void initListener() {
		mBtnBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		tv_date_frome.setOnClickListener(this);
		tv_date_to.setOnClickListener(this);
		for (TextView[] group : mGroups) {
			for (TextView option : group) {
				option.setOnClickListener(this);
			}
		}
		for (int i = 0; i < 3; i++) {
			// A final copy of the box index, since the listeners cannot capture the changing loop
			// variable.
			final int which = i;
			mEdits[i].addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit drops the earlier pick, including the one written by picking a
					// suggestion; onItemClick sets the pick again after setText returns.
					mPicked[which] = null;
					// Blank text hides the suggestions without a query; mIsSearch is false only
					// while a picked name is being written into the box.
					if (s.toString().trim().length() == 0) {
						mLists[which].setVisibility(View.GONE);
					} else if (mIsSearch) {
						doSearch(which, s.toString().trim());
					}
				}
			});
			mLists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ChooseItemInfo info = mAdapters[which].getList().get(position);
					// The watcher runs inside setText, so clearing mIsSearch around the call stops
					// the picked name from starting a new search.
					mIsSearch = false;
					mEdits[which].setText(info.getName());
					mEdits[which].setSelection(info.getName().length());
					mIsSearch = true;
					mPicked[which] = info;
					mLists[which].setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 按名称查提示：产品 queryProducts，旅行社和部门 queryResellerComplete（scale 1、2）
	 */
	private void doSearch(int which, String name) {
		JSONObject data = new JSONObject();
		try {
			// Example: the agent box (index 1) sends queryResellerComplete with scale "1" and
			// request id 2; the department box (index 2) sends scale "2" and id 3.
			if (which == 0) {
				data.put("method", "queryProducts");
			} else {
				data.put("method", "queryResellerComplete");
				data.put("scale", which == 1 ? "1" : "2");
			}
			data.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestJob job = new RequestJob("https://test.example/appapi/api",
				data.toString(), new ChooseItemMessageParser(), 1);
		job.setRequestListener(this);
		// onSuccess subtracts one from this id to find the box the reply belongs to.
		job.setRequestId(which + 1);
		job.doRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			return;
		case R.id.right_button:
			confirm();
			return;
		case R.id.tv_date_frome:
		case R.id.tv_date_to:
			pickDate((TextView) v);
			return;
		default:
			break;
		}
		// Any other view is looked up among the options by identity; clicking the option that is
		// already chosen passes -1, setting its group back to all.
		for (int g = 0; g < mGroups.length; g++) {
			for (int i = 0; i < mGroups[g].length; i++) {
				if (mGroups[g][i] == v) {
					choose(g, mChosen[g] == i ? -1 : i);
				}
			}
		}
	}

	/** 选中一组里的一项，再点一次取消（即全部） */
	private void choose(int group, int index) {
		mChosen[group] = index;
		for (int i = 0; i < mGroups[group].length; i++) {
			// Only the chosen option is marked selected and blue; -1 matches none, so every option
			// returns to black.
			mGroups[group][i].setSelected(i == index);
			mGroups[group][i].setTextColor(getResources().getColor(
					i == index ? R.color.fond_color_blue : R.color.text_black));
		}
		if (group == TICKET) {
			// 本地类型只在选了“本地”时可选
			boolean local = index == 2;
			mLocalTypeLayout.setVisibility(local ? View.VISIBLE : View.GONE);
			// Leaving the local type also clears its subtype, so confirm cannot send a subtype
			// with another ticket type; the nested call ends because LOCAL is not TICKET.
			if (!local) {
				choose(LOCAL, -1);
			}
		}
	}

	private void pickDate(final TextView target) {
		// 对话框从框里已有的日期（yyyy-MM-dd）开始
		String[] date = target.getText().toString().split("-");
		// Expects text of three dash-separated numbers; the dialog's month is 0-based, so 1 is
		// taken off here and added back in onDateSet.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Zero padding keeps every date in the yyyy-MM-dd form that confirm compares as
				// text.
				target.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
				Integer.parseInt(date[2])).show();
	}

	private String code(int group) {
		// An unchosen group gives "0", meaning all; otherwise the code at the chosen index, so pay
		// index 1 gives "2".
		return mChosen[group] < 0 ? "0" : CODES[group][mChosen[group]];
	}

	private String pickedId(int which) {
		// Empty when the box text was not picked from the suggestions, including after a picked
		// name was edited.
		return mPicked[which] != null ? mPicked[which].getId() : "";
	}

	private void confirm() {
		String startTime = tv_date_frome.getText().toString();
		String endTime = tv_date_to.getText().toString();
		// 同为 yyyy-MM-dd，按文字比较即按日期比较
		if (startTime.compareTo(endTime) > 0) {
			ToastUtil.showToast("开始日期不能晚于结束日期");
			return;
		}
		Intent data = new Intent();
		data.putExtra("startTime", startTime);
		data.putExtra("endTime", endTime);
		data.putExtra("productType", code(SALE));
		data.putExtra("payType", code(PAY));
		data.putExtra("refundType", code(REFUND));
		// A chosen local subtype, "4" to "6", is sent in place of the ticket type; without one the
		// ticket type code, or "0", is sent.
		data.putExtra("orderType", mChosen[LOCAL] >= 0 ? code(LOCAL) : code(TICKET));
		data.putExtra("productId", pickedId(0));
		data.putExtra("resellerId", pickedId(1));
		data.putExtra("secResellerId", pickedId(2));
		// Back and the top-left button finish without setting a result, which leaves the caller
		// with RESULT_CANCELED.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		ChooseItemMessage message = (ChooseItemMessage) job.getBaseType();
		int which = job.getRequestId() - 1;
		// "10000" is the success code; a non-empty token from the reply replaces the stored one.
		if ("10000".equals(message.getCode())) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// 回来时输入框已清空或已选中一项，就不再显示提示
			if (mEdits[which].getText().toString().trim().length() == 0
					|| mPicked[which] != null) {
				return;
			}
			mAdapters[which].setList(message.getInfos());
			mAdapters[which].notifyDataSetChanged();
			// The list appears only when the reply has at least one item.
			mLists[which].setVisibility(message.getInfos() != null
					&& message.getInfos().size() > 0 ? View.VISIBLE : View.GONE);
		} else {
			// "10004" also clears the login flag and opens the login screen; any code other than
			// "10000" shows the server's message.
			if ("10004".equals(message.getCode())) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				startActivity(new Intent(this, LoginActivity.class));
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		// A failed query only shows the job's notice; suggestions already on screen stay as they
		// were.
		ToastUtil.showToast(job.getFailNotice());
	}
}
