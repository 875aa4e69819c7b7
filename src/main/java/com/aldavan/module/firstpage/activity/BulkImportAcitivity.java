/*
 * Shows a paged list of visitors fetched from a remote API, lets the user pick people, and returns
 * the picks to the calling screen. initData reads the card filter, product, order and quota from
 * the starting intent, seeds the selection maps with people already entered, then requests page 1.
 * Pulling from the start reloads page 1 and pulling from the end requests the next page. onSuccess
 * merges each page into the list and selection maps and hands them to the adapter. The confirm
 * button packs the adapter's selection into numbered extras plus a count.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.firstpage.adapter.BulkImportAdapter;
import com.aldavan.module.firstpage.model.BulkImportMemberMessage;
import com.aldavan.module.firstpage.parser.BulkImportMessageParser;
import com.aldavan.module.firstpage.view.TipBulkImportantPopupWindow;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 一键导入界面
 */
public class BulkImportAcitivity extends BaseActivity implements
		View.OnClickListener, RequestListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Request ids stored on each RequestJob; the callbacks read them back, and page 1 replaces the
	 * list while the next page appends to it.
	 */
	private static final int REQUEST_MEMBER_LIST = 0x00;
	private static final int REQUEST_MEMBER_NEXT_LIST = 0x01;
	/**
	 * Last job that started, so a new request can cancel it while it is still running.
	 */
	private RequestJob mJob;
	/**
	 * One-based page number sent as currentPage; reset to 1 for a fresh list, raised for the next
	 * page and lowered again if that page fails.
	 */
	private int mPageCount;
	private String mCardId;
	/**
	 * After initData this holds the remaining quota, maxCount minus currentCount; for example 5
	 * and 2 give 3. A value of zero or less hides the quota header and changes which people the
	 * confirm button returns.
	 */
	private int mMaxImport;
	private int mCurrentImport;
	private boolean ok;

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private Button mRightButton;
	private PullToRefreshListView mListView;
	private BulkImportAdapter mAdapter;
	private List<PeopleInfo> mBulkImportInfo = new ArrayList<PeopleInfo>();
	private Button mSearchButton;
	private EditText mSearchEditText;
	/**
	 * Selected people keyed by card; it is seeded with the people already entered and then filled
	 * with fetched people keyed by their lowercase-x card.
	 */
	private HashMap<String, PeopleInfo> mHashMap = new HashMap<String, PeopleInfo>();
	private String mOrderId;
	private String mProductId;

	private TextView mPosition;
	private TextView mAmount;
	private String mPos;
	private String mAm;

	private RelativeLayout mShow;
	/**
	 * Maps each already-entered card, with "X" lowercased, to the raw card; used to skip those
	 * people and to leave them out of the selected count.
	 */
	private HashMap<String, String> mInitHashMap = new HashMap<String, String>();
	private TextView mTip;
	private TipBulkImportantPopupWindow mPopuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulk_import);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		mCardId = intent.getStringExtra("cardId");
		mProductId = intent.getStringExtra("productId");
		mOrderId = intent.getStringExtra("orderId");
		mMaxImport = intent.getIntExtra("maxCount", 0);
		mCurrentImport = intent.getIntExtra("currentCount", 0);
		mMaxImport = mMaxImport - mCurrentImport;

		if (mMaxImport <= 0) {
			mShow.setVisibility(View.GONE);
		} else if (mMaxImport > 0) {
			mShow.setVisibility(View.VISIBLE);
			mPos = intent.getStringExtra("mPos");
			mPosition.setText(mPos);
			mAmount.setText("可购买张数：" + mMaxImport);
		}
		// The caller must supply non-null extras "inputPeople0" up to
		// "inputPeople{currentCount-1}", because getCard is called on each one.
		if (mCurrentImport > 0) {
			for (int i = 0; i < mCurrentImport; i++) {
				PeopleInfo info = (PeopleInfo) intent.getSerializableExtra("inputPeople"+i);
				mHashMap.put(info.getCard(), info);
				mInitHashMap.put(info.getCard().replace("X", "x"), info.getCard());
			}
		}
		mTxtTitle.setText(R.string.bulk_import_title);

		mRightButton.setText(R.string.confirm_btn_string);
		mAdapter.setSure(mRightButton);
		mAdapter.setOk(ok);

		mListView.setAdapter(mAdapter);
		// BOTH allows pulling from either end; onRefresh picks first page or next page from the
		// mode.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// Runs last because the request callbacks use the maps, adapter and quota set above.
		doGetMemberListRequest(REQUEST_MEMBER_LIST);
	}

	private void initListener() {
		mBtnBack.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mRightButton = (Button) findViewById(R.id.right_button);
		mRightButton.setTextColor(Color.parseColor("#686868"));
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setClickable(true);

		mSearchEditText = (EditText) findViewById(R.id.search_edittext);
		mSearchButton = (Button) findViewById(R.id.search_button);
		mListView = (PullToRefreshListView) findViewById(R.id.record_list);
		mAdapter = new BulkImportAdapter(this);

		mPosition = (TextView) findViewById(R.id.show_position);
		mAmount = (TextView) findViewById(R.id.show_amount);

		mShow = (RelativeLayout) findViewById(R.id.show_layout);
		mTip = (TextView) findViewById(R.id.show_tip);

	}

	/**
	 * doGetMemberListRequest:(获取成员列表). <br/>
	 * 
	 */
	private void doGetMemberListRequest(int requestType) {
		// Cancels a request still in flight so its page is not mixed with the new one, and clears
		// its pull indicator.
		if (mJob != null
				&& mJob.getRequestTask().getStatus() == AsyncTask.Status.RUNNING) {
			mJob.cancelRequest();
			mListView.onRefreshComplete();
		}
		// For example, after page 3 a pull from the end sends page 4, while a search or a pull
		// from the start sends page 1.
		if (requestType == REQUEST_MEMBER_LIST) {
			mPageCount = 1;
		} else if (REQUEST_MEMBER_NEXT_LIST == requestType) {
			mPageCount++;
		}
		getRecordListRequest(requestType, String.valueOf(mPageCount));

	}

	/**
	 * getRecordListRequest:(一键导入请求). <br/>
	 */
	private void getRecordListRequest(int what, String pageNum) {
		// Body for the getVisitor call: 50 rows per page, filtered by mCardId, which comes from
		// the intent or the search box.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "getVisitor");

			jsonObject.put("currentPage", pageNum);

			jsonObject.put("pageSize", "50");

			jsonObject.put("search", mCardId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// The parser turns the reply into the BulkImportMemberMessage read in onSuccess, and
			// the request id tells the callbacks whether this is page 1 or a later page.
			RequestJob job = new RequestJob("https://test.example/appapi/api", jsonObject
					.toString(), new BulkImportMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(what);
			job.doRequest();
		}
	}

	@Override
	public void onStartRequest(RequestJob job) {
		mJob = job;
	}

	@Override
	public void onSuccess(RequestJob job) {
		BulkImportMemberMessage response = (BulkImportMemberMessage) job
				.getBaseType();
		String code = response.getCode();
		// Code 10000 means success, and a non-empty token in the reply is stored for later
		// requests.
		if ("10000".equals(code)) {
			String token = response.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			if (job.getRequestId() == REQUEST_MEMBER_LIST) {
				mBulkImportInfo.clear();
			}
			mBulkImportInfo.addAll(response.getInfos());
			if (mBulkImportInfo.size() > 0) {
				// Every accumulated entry is processed again on each page, but put overwrites an
				// equal key, so earlier pages add no duplicates.
				for (int i = 0; i < mBulkImportInfo.size(); i++) {
					String mcard;
					PeopleInfo info = mBulkImportInfo.get(i);
					// Cards are matched with a lowercase x so they line up with mInitHashMap keys.
					// Already-entered people are skipped and empty cards are never added.
					if (info.getCard().contains("X")) {
						mcard = info.getCard().replace("X", "x");
					} else {
						mcard = info.getCard();
					}
					if (!mInitHashMap.containsKey(mcard)) {
						Log.i("msize", "111------infosize---------"
								+ info.getCard().length());
						if (mcard.length() != 0) {
							mHashMap.put(mcard, info);
						}
					}
				}
				mAdapter.setList(mBulkImportInfo);
				mAdapter.setHashMap(mHashMap);
				mAdapter.setInitHashMap(mInitHashMap);
				mAdapter.setMaxSize(mMaxImport);
				mAdapter.notifyDataSetChanged();
				Log.i("maxsize", "--------------" + mBulkImportInfo.size());
				Log.i("maxsize", "-----mMaxImport---------" + mMaxImport);
				// New picks are map size minus initial size. For example, 2 entered plus 6 fetched
				// gives 8 - 2 = 6; with a quota of 3 that exceeds the limit, so confirm is
				// disabled.
				if (mHashMap.size() - mInitHashMap.size() <= mMaxImport) {
					mTip.setText("已选定" + (mHashMap.size() - mInitHashMap.size()) + "张");
					mAdapter.setTip(mTip);
				} else {
					mTip.setText("人数超出预定数量不可提交！");
					mAdapter.setTip(mTip);
					if (mMaxImport > 0) {
						mRightButton.setClickable(false);
					}
				}
			} else {
				// An empty result shows a popup whose confirm closes this screen.
				mPopuWindow = new TipBulkImportantPopupWindow(this,
						confirmClickListener);
				mPopuWindow.showAsDropDown(mTxtTitle);
				mRightButton.setClickable(false);
			}

		} else if ("10004".equals(code)) {
			// Code 10004 clears the login flag and opens login with request code 33, which
			// onActivityResult answers by reloading.
			SharedPreferencesUtil.saveBoolean(
					"loginFlag", false);
			Intent intent = new Intent(BulkImportAcitivity.this,
					LoginActivity.class);
			startActivityForResult(intent,33);
			ToastUtil.showToast(response.getMessage());
		} else {
			ToastUtil.showToast(response.getMessage());
		}
		// Undoes the page increment so the next pull asks for the same page again.
		if (!"10000".equals(code) && job.getRequestId() == REQUEST_MEMBER_NEXT_LIST) {
			mPageCount--;
		}
		// Ends the pull indicator whatever the outcome.
		mListView.onRefreshComplete();
	}

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
		// Same rollback as in onSuccess, for a request that failed outright.
		if (job.getRequestId() == REQUEST_MEMBER_NEXT_LIST) {
			mPageCount--;
		}
		mListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			mCardId = mSearchEditText.getText().toString().trim();
			doGetMemberListRequest(REQUEST_MEMBER_LIST);
			break;
		case R.id.left_top_button:
			finish();
			break;
		case R.id.right_button:
			HashMap<String, PeopleInfo> chosen = mAdapter.getHashMap();
			int size = chosen.size();
			if (size > 0) {
				Intent intent = new Intent();

				// orderId is returned only when there is no remaining quota.
				if (mMaxImport <= 0) {
					intent.putExtra("orderId", mOrderId);
				}
				intent.putExtra("productId", mProductId);
				Iterator<Map.Entry<String, PeopleInfo>> iter = chosen
						.entrySet().iterator();
				int i = 0;
				while (iter.hasNext()) {
					Map.Entry entry = iter.next();
					// With a quota, every chosen person is returned, including already-entered
					// ones. Otherwise only cards absent from mInitHashMap are returned. Indices
					// stay contiguous, so three returned people give BulkImportInfo0 to
					// BulkImportInfo2 and count 3.
					if (mMaxImport > 0) {
						intent.putExtra("BulkImportInfo" + i,
								(PeopleInfo) entry.getValue());
						i++;
						continue;
					}

					PeopleInfo info = (PeopleInfo) entry.getValue();
					if (!mInitHashMap.containsKey(info.getCard().replace("X", "x"))) {
						intent.putExtra("BulkImportInfo" + i,
								(PeopleInfo) entry.getValue());
						i++;
					}
				}
				intent.putExtra("count", i);
				BulkImportAcitivity.this.setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.showToast(R.string.bulk_import_no_choose);
			}
			break;
		}
	}

	/**
	 * Confirm in the empty-result popup dismisses it and closes the screen.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mPopuWindow.dismiss();
			finish();
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			doGetMemberListRequest(REQUEST_MEMBER_LIST);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			doGetMemberListRequest(REQUEST_MEMBER_NEXT_LIST);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Login returning result 101 to request 33 reloads page 1 with the new session.
		if (resultCode == 101&&requestCode ==33) {
			doGetMemberListRequest(REQUEST_MEMBER_LIST);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
