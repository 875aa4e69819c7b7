/*
 * Shows a paged, pull-to-refresh list of rebate records fetched from a JSON API, under a
 * three-page ViewPager of summary cards with dot indicators. A pull from the top asks for page 1
 * and replaces the list; a pull from the bottom asks for the next page and appends it.
 * getDataRequest cancels any running job and moves mPageCount, getListRequest builds the request
 * body and starts a RequestJob, and the RequestListener callbacks then update mInfos, the adapter
 * and the page counter. Response code 10000 counts as success, and 10004 clears loginFlag and
 * opens LoginActivity.
 */
package com.aldavan.module.me.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.adapter.FanliAdapter;
import com.aldavan.module.me.model.DingXiangFanLi;
import com.aldavan.module.me.model.DingXiangFanLiMessage;
import com.aldavan.module.me.parser.DingXiangFanLiMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DingxiangFanliActivity extends BaseActivity implements View.OnClickListener,
		RequestListener,PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * These request ids tell the callbacks whether a response is a first page, which replaces
	 * mInfos, or a following page, which is appended.
	 */
	private static final int REQUEST_MESSAGE_LIST = 0;
	private static final int REQUEST_MESSAGE_NEXT_LIST = 1;

	private ViewPager mViewPager;
	private TextView mActivity_fanli_dot1;
	private TextView mActivity_fanli_dot2;
	private TextView mActivity_fanli_dot3;

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private LayoutInflater inflater;
	private View mTodayView;
	private View mWeeksView;
	private View mMonthView;
	/**
	 * Pager pages in the order mTodayView, mWeeksView, mMonthView; all three inflate the same card
	 * layout, so only the position decides which labels a page gets.
	 */
	private ArrayList<View> mListPageview;

	/**
	 * These are reassigned in each instantiateItem call to the views of the page being built, so
	 * they do not stay tied to any one page.
	 */
	private TextView mMoney_center_count_common_scope_text;
	private TextView mMoney_center_count_common_title_text;
	private TextView mMoney_center_count_common_count_text;

	private PullToRefreshListView mMessageListView;
	/**
	 * Page number of the newest request: set to 1 for a first-page load, raised for a next-page
	 * load, and lowered again when that next page fails.
	 */
	private int mPageCount;
	/**
	 * Assigned in onStartRequest to the job that has just started, so getDataRequest can cancel it
	 * while its task is still RUNNING.
	 */
	private RequestJob mJob;
	private FanliAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingxiangfanli);
		initView();
		initListener();
		initData();
		// The adapter and page listener are attached after initView because they use mListPageview
		// and the dot views it sets up.
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyListener());
	}

	private void initView() {
		mTxtTitle = (TextView)findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout)findViewById(R.id.left_top_button);
		mMessageListView = (PullToRefreshListView) findViewById(R.id.record_list);
		adapter = new FanliAdapter(this);
		mActivity_fanli_dot1 = (TextView)findViewById(R.id.activity_fanli_dot1);
		mActivity_fanli_dot2 = (TextView)findViewById(R.id.activity_fanli_dot2);
		mActivity_fanli_dot3 = (TextView)findViewById(R.id.activity_fanli_dot3);
		mViewPager = (ViewPager)findViewById(R.id.activity_dingxiangfanli_viewpager);
		inflater = getLayoutInflater();
		mTodayView = inflater.inflate(R.layout.money_center_count_common, null);
		mWeeksView = inflater.inflate(R.layout.money_center_count_common, null);
		mMonthView = inflater.inflate(R.layout.money_center_count_common, null);
		
		mListPageview = new ArrayList<View>();
		mListPageview.add(mTodayView);
		mListPageview.add(mWeeksView);
		mListPageview.add(mMonthView);
	}

	private void initListener() {
		mBtnBack.setOnClickListener(this);
		
	}

	private void initData() {
		mTxtTitle.setText("定向返利");
		mMessageListView.setAdapter(adapter);
		// Mode.BOTH turns on both pull directions; onRefresh tells them apart with getCurrentMode.
		mMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
		mMessageListView.setOnRefreshListener(this);
		getDataRequest(REQUEST_MESSAGE_LIST);
	}

	/**
	 * 返利列表接口
	 * */
	private void getDataRequest(int requestId) {
		// Before a new request starts, a job whose task is still RUNNING is cancelled and the
		// refresh indicator is closed, so only the newest pull drives the list.
		if (mJob != null && mJob.getRequestTask().getStatus() == AsyncTask.Status.RUNNING) {
			mJob.cancelRequest();
			mMessageListView.onRefreshComplete();
		}
		// Example: with pages 1 and 2 loaded, mPageCount is 2; a bottom pull raises it to 3 and
		// asks for page 3, while a top pull resets it to 1.
		if (requestId == REQUEST_MESSAGE_LIST) {
			mPageCount = 1;
		} else if (REQUEST_MESSAGE_NEXT_LIST == requestId) {
			mPageCount++;
		}
		getListRequest(requestId, String.valueOf(mPageCount));
	}

	/**
	 * 设置参数
	 * */
	private void getListRequest(int requestId, String pageCount) {
		JSONObject jsonObject = new JSONObject();
		try {
			// currentPage and pageSize are sent as strings, with ten rows per page.
			jsonObject.put("method", "rebateProduct");
			jsonObject.put("currentPage", pageCount);
			jsonObject.put("pageSize", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// The job reports back through this activity's RequestListener methods, and the
			// requestId it carries lets onSuccess and onFail tell which kind of load finished.
			RequestJob mJob = new RequestJob("https://test.example/appapi/api", jsonObject.toString(),
					new DingXiangFanLiMessageParser(), 1);
			mJob.setRequestListener(this);
			mJob.setRequestId(requestId);
			mJob.doRequest();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			DingxiangFanliActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the three prebuilt views by position; isViewFromObject can compare by identity
	 * because instantiateItem returns the same view it adds.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
			return mListPageview.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListPageview.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListPageview.get(position));
			// The labels are written again each time a page is instantiated, and each position
			// always gets the same text.
			switch (position) {
			case 0:
				 mMoney_center_count_common_scope_text = (TextView)mTodayView.findViewById(R.id.money_center_count_common_scope_text);
				 mMoney_center_count_common_scope_text.setText("今天");
				 mMoney_center_count_common_title_text = (TextView)mTodayView.findViewById(R.id.money_center_count_common_title_text);
				 mMoney_center_count_common_title_text.setText("返利总额");
				break;
			case 1:
				 mMoney_center_count_common_scope_text = (TextView)mWeeksView.findViewById(R.id.money_center_count_common_scope_text);
				 mMoney_center_count_common_scope_text.setText("本周");
				 mMoney_center_count_common_title_text = (TextView)mWeeksView.findViewById(R.id.money_center_count_common_title_text);
				 mMoney_center_count_common_title_text.setText("返利总额");
				break;
			case 2:
				mMoney_center_count_common_scope_text = (TextView)mMonthView.findViewById(R.id.money_center_count_common_scope_text);
				mMoney_center_count_common_scope_text.setText("本月");
				mMoney_center_count_common_title_text = (TextView)mMonthView.findViewById(R.id.money_center_count_common_title_text);
				mMoney_center_count_common_title_text.setText("返利总额");
				break;
			default:
				break;
			}
			return  mListPageview.get(position);
		}
	};
	
	/**
	 * Moves the highlighted dot to the selected page; any position other than 0, 1 or 2 changes
	 * nothing.
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			System.out.println(position);
			switch (position) {
			case 0:
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_selected));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_normal));
				break;
			case 1:
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_selected));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_normal));
				break;
			case 2:
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(R.drawable.shape_bg_lan_selected));
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top reloads page 1 and a pull from the bottom loads the next page; any
		// other mode sends no request.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getDataRequest(REQUEST_MESSAGE_LIST);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			getDataRequest(REQUEST_MESSAGE_NEXT_LIST);
		}
	}

	@Override
	public void onStartRequest(RequestJob requestJob) {
		mJob = requestJob;
	}

	/**
	 * Holds the rows collected across all pages; the adapter is given this same list on each
	 * update.
	 */
	List<DingXiangFanLi> mInfos = new ArrayList<DingXiangFanLi>();

	@Override
	public void onSuccess(RequestJob requestJob) {

		DingXiangFanLiMessage msg = (DingXiangFanLiMessage) requestJob.getBaseType();
		String reqestcode = msg.getCode();
		// A non-empty token in a successful response replaces the stored token.
		if ("10000".equals(reqestcode)) {
			String token = msg.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// A first-page response replaces the old rows and later pages append. An empty later
			// page leaves the adapter untouched.
			if (requestJob.getRequestId() == REQUEST_MESSAGE_LIST) {
				mInfos.clear();
			}
			mInfos.addAll(msg.list);
			// Example: with 20 rows loaded and an empty page 3 arriving, mInfos still holds 20, so
			// the adapter is refreshed; an empty first page also refreshes it and shows no rows.
			if (mInfos.size() > 0 || requestJob.getRequestId() == REQUEST_MESSAGE_LIST) {
				adapter.setList(mInfos);
				adapter.notifyDataSetChanged();
			}
		} else {
			// Undoing the increment means the next bottom pull asks for the same page again; for
			// example, 3 falls back to 2 and the retry asks for 3.
			if (requestJob.getRequestId() == REQUEST_MESSAGE_NEXT_LIST) {
				mPageCount--;
			}
			// Code 10004 clears loginFlag and opens LoginActivity with request code 6; the server
			// message is still shown afterwards.
			if("10004".equals(reqestcode)){
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, 6);
			}
			ToastUtil.showToast(msg.getMessage());
		}
		// This runs after both the success and the error-code branches, so the pull indicator
		// closes in both cases.
		mMessageListView.onRefreshComplete();
	}

	@Override
	public void onFail(RequestJob requestJob) {
		// A failed request shows the job's fail notice and undoes a next-page increment, the same
		// way as the non-success branch in onSuccess.
		ToastUtil.showToast(requestJob.getFailNotice());
		if (requestJob.getRequestId() == REQUEST_MESSAGE_NEXT_LIST) {
			mPageCount--;
		}
		mMessageListView.onRefreshComplete();
	}

	
}
