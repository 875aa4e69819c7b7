/*
 * Shows a list of money flows above a three-page pager of today, week and month total fragments,
 * and switches between an income view and a spending view. Each trigger (the post after layout, a
 * page change, a pull-down refresh and a tab click) calls getInputSpending, which sends a
 * queryFlows request whose reply arrives in onSuccess. onSuccess refills the shared list and sums
 * deposits and withdrawals. It then writes the sum chosen by mInputOrSpend into the fragment
 * chosen by mCurrentScope, so both fields must be set before the request goes out.
 */
package com.aldavan.module.me.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.me.adapter.InputAndSpendAdapter;
import com.aldavan.module.me.fragment.MonthScopeFragment;
import com.aldavan.module.me.fragment.TodayScopeFragment;
import com.aldavan.module.me.fragment.WeeksScopeFragment;
import com.aldavan.module.me.model.InputSpendInfoMessage;
import com.aldavan.module.me.model.InputSpendMessage;
import com.aldavan.module.me.parser.InputSpendMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.DateUtil;
import com.aldavan.util.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAndSpendingActivity extends BaseActivity implements
		View.OnClickListener, RequestListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	/**
	 * 0 selects the income title and deposit totals, and 1 selects the spending title and
	 * withdrawal totals; only the two tab clicks set it, and it is read whenever labels and totals
	 * are written.
	 */
	public int mInputOrSpend = 0;
	private View mActivity_input_spending_input_view;
	private View mActivity_input_spending_spending_view;
	private TextView mActivity_input_spending_input_text;
	private TextView mActivity_input_spending_spending_text;
	private TextView mActivity_fanli_dot1;
	private TextView mActivity_fanli_dot2;
	private TextView mActivity_fanli_dot3;
	private ViewPager mViewPager;
	/**
	 * Fixed order is today, week, month, so a page position equals the mCurrentScope value for
	 * that page.
	 */
	private ArrayList<Fragment> mListFragment;
	private TodayScopeFragment mTodayScopeFragment;
	private WeeksScopeFragment mWeeksScopeFragment;
	private MonthScopeFragment mMonthScopeFragment;
	private PullToRefreshListView mMessageListView;
	/**
	 * The same list instance is handed to the adapter on the first reply and is later cleared and
	 * refilled in place, so the adapter is never replaced.
	 */
	private List<InputSpendInfoMessage> mListOrderInfo;
	/**
	 * 0 for today, 1 for this week, 2 for this month. It picks the start date in onRefresh and the
	 * fragment that receives totals in onSuccess, and it starts at 0 to match the first page.
	 */
	private int mCurrentScope;
	private InputAndSpendAdapter mInputAndSpendAdapter;
	private float mInputSumMoney;
	private float mSpendSumMoney;
	/**
	 * Two fixed decimals; for example, a sum of 12.5 becomes "12.50".
	 */
	private DecimalFormat df1 = new DecimalFormat("0.00"); 
	/**
	 * Appended to the start date so the query begins at 00:00 of that day; the leading space
	 * separates the date from the time.
	 */
	private String mHourAndMin=" 00:00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_spending);
		initView();
		initListener();
		initDate();
		// Set after initView has filled mListFragment, because the adapter reads that list for its
		// pages.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new MyListener());
	}

	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mMessageListView = (PullToRefreshListView) findViewById(R.id.record_list);
		mActivity_fanli_dot1 = (TextView) findViewById(R.id.activity_fanli_dot1);
		mActivity_fanli_dot2 = (TextView) findViewById(R.id.activity_fanli_dot2);
		mActivity_fanli_dot3 = (TextView) findViewById(R.id.activity_fanli_dot3);
		mActivity_input_spending_input_text = (TextView) findViewById(R.id.activity_input_spending_input_text);
		mActivity_input_spending_spending_text = (TextView) findViewById(R.id.activity_input_spending_spending_text);
		mActivity_input_spending_input_view = findViewById(R.id.activity_input_spending_input_view);
		mActivity_input_spending_spending_view = findViewById(R.id.activity_input_spending_spending_view);
		mViewPager = (ViewPager) findViewById(R.id.activity_input_spending_viewpager);
		mTodayScopeFragment = new TodayScopeFragment();
		mWeeksScopeFragment = new WeeksScopeFragment();
		mMonthScopeFragment = new MonthScopeFragment();
		mListFragment = new ArrayList<Fragment>();
		mListFragment.add(mTodayScopeFragment);
		mListFragment.add(mWeeksScopeFragment);
		mListFragment.add(mMonthScopeFragment);
	}

	public void initDate() {
		mTxtTitle.setText("收入流水");
		mMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只能从上往下拉
		mMessageListView.setOnRefreshListener(this);
		// 页面布局后（ViewPager 建好三页）再取，回来的合计才有地方显示
		mViewPager.post(new Runnable() {
			public void run() {
				getInputSpending("1", "10", DateUtil.getCurrendYearMonthDay());
			}
		});
		System.out.println(DateUtil.getWeekdays());
	}

	/**
	 * Sends the request with this activity as listener, so the reply reaches onSuccess or onFail.
	 * A JSONException is only printed, and the request still goes out with whatever was put.
	 */
	public void getInputSpending(String currentPage, String pageSize,
			String startTime) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "queryFlows");
			jsonObject.put("startTime",startTime+mHourAndMin);//起始时间
			// End time is now, so each range runs from the chosen day's midnight up to the current
			// minute.
			jsonObject.put("endTime",DateUtil.getCurrendYearMonthDayHourMin());//结束时间

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob(
					"https://test.ticketbox.example/appapi/api",
					jsonObject.toString(), new InputSpendMessageParser(),
					1);
			job.setRequestListener(this);
			job.doRequest();
		}

	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
		mActivity_input_spending_input_text.setOnClickListener(this);
		mActivity_input_spending_spending_text.setOnClickListener(this);
	}

	/**
	 * Only a pull from the start reloads, and the start date follows mCurrentScope as in
	 * onPageSelected. Any other mode just ends the refresh indicator so it does not keep spinning.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (mCurrentScope == 0) {
				getInputSpending("1", "31", DateUtil.getCurrendYearMonthDay());
			} else if (mCurrentScope == 1) {
				getInputSpending("1", "31", DateUtil.getWeekdays());

			} else if (mCurrentScope == 2) {
				// The current year-month with "01" appended as the day marks the start of the
				// month.
				getInputSpending("1", "31", DateUtil.getCurrendYearMonth()+"01");
			}
		} else {
			mMessageListView.onRefreshComplete();
		}
	}

	/**
	 * Serves the fragments built in initView by position; getCount follows the list size, three
	 * here.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mListFragment.get(position);

		}

		@Override
		public int getCount() {
			return mListFragment.size();
		}

	}

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * For each page this records the scope, requests that range's flows and highlights the
		 * matching dot. It also blanks the page's total under the label for the current mode until
		 * onSuccess fills it in. Other positions are ignored.
		 */
		@Override
		public void onPageSelected(int position) {
			System.out.println(position);
			switch (position) {
			case 0:
				mCurrentScope = 0;
				getInputSpending("1", "10",
						DateUtil.getCurrendYearMonthDay());
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_selected));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				if (mInputOrSpend == 0)
					mTodayScopeFragment.updateDate("收入合计", "");
				else
					mTodayScopeFragment.updateDate("支出合计", "");

				break;
			case 1:
				mCurrentScope = 1;
				getInputSpending("1", "10",
						DateUtil.getWeekdays());
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_selected));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				if (mInputOrSpend == 0)
					mWeeksScopeFragment.updateDate("收入合计", "");
				else
					mWeeksScopeFragment.updateDate("支出合计", "");
				break;
			case 2:
				mCurrentScope = 2;
				getInputSpending("1", "10",
						DateUtil.getCurrendYearMonth()+"01");
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_selected));
				if (mInputOrSpend == 0)
					mMonthScopeFragment.updateDate("收入合计", "");
				else
					mMonthScopeFragment.updateDate("支出合计", "");
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		InputSpendMessage inputSpendMessage = (InputSpendMessage) job
				.getBaseType();
		String code = inputSpendMessage.getCode();
		// Totals restart at zero on every reply so they reflect only this reply.
		mInputSumMoney = 0;
		mSpendSumMoney = 0;
		// Only code "10000" updates the list and totals; any other code just ends the refresh, and
		// the shown list stays as it was.
		if ("10000".equals(code)) {
			
			
			String token = inputSpendMessage.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			
			// The first success creates the adapter around the reply's own list; later successes
			// reuse it.
			if (mInputAndSpendAdapter == null) {
				mListOrderInfo = inputSpendMessage.getInfos();
				// Reversed before display and summing, so the reply's last item shows first.
				Collections.reverse(mListOrderInfo);
				for (InputSpendInfoMessage inputSpendInfoMessage : mListOrderInfo) {
					// Each deposit and withdrawal string is parsed as a float; for example,
					// deposits "10.5" and "2" give 12.5. A value that is not a number makes
					// parseFloat throw.
					mInputSumMoney += Float.parseFloat(inputSpendInfoMessage
							.getDeposit());
					mSpendSumMoney += Float.parseFloat(inputSpendInfoMessage
							.getWithdraw());
				}
				mInputAndSpendAdapter = new InputAndSpendAdapter(this,
						mListOrderInfo);
				mMessageListView.setAdapter(mInputAndSpendAdapter);
				mInputAndSpendAdapter.notifyDataSetChanged();
				mMessageListView.onRefreshComplete();
			} else {
				// Cleared and refilled in place because the adapter holds this exact list; a new
				// list object would leave the adapter showing the old rows.
				mListOrderInfo.clear();
				mMessageListView.onRefreshComplete();
				mListOrderInfo.addAll(inputSpendMessage.getInfos());
				Collections.reverse(mListOrderInfo);
				for (InputSpendInfoMessage inputSpendInfoMessage : mListOrderInfo) {
					mInputSumMoney += Float.parseFloat(inputSpendInfoMessage
							.getDeposit());
					mSpendSumMoney += Float.parseFloat(inputSpendInfoMessage
							.getWithdraw());
				}
				mInputAndSpendAdapter.notifyDataSetChanged();
			}
			// The label and sum follow mInputOrSpend, and the target fragment follows
			// mCurrentScope, with any scope other than 0 or 1 going to the month fragment.
			if (mInputOrSpend == 0) {
				if (mCurrentScope == 0) {
					mTodayScopeFragment.updateDate("收入合计", df1.format(mInputSumMoney)
							+ "");
				} else if (mCurrentScope == 1) {
					mWeeksScopeFragment.updateDate("收入合计", df1.format(mInputSumMoney)
							+ "");
				} else {
					mMonthScopeFragment.updateDate("收入合计", df1.format(mInputSumMoney)
							+ "");

				}
			} else {
				if (mCurrentScope == 0) {
					mTodayScopeFragment.updateDate("支出合计", df1.format(mSpendSumMoney)
							+ "");
				} else if (mCurrentScope == 1) {
					mWeeksScopeFragment.updateDate("支出合计", df1.format(mSpendSumMoney)
							+ "");
				} else {
					mMonthScopeFragment.updateDate("支出合计", df1.format(mSpendSumMoney)
							+ "");

				}

		}
		} else {
			mMessageListView.onRefreshComplete();
		}

	}

	@Override
	public void onFail(RequestJob job) {
		// A failed request only ends the refresh indicator; the list and totals keep their last
		// values.
		mMessageListView.onRefreshComplete();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_top_button:
			finish();

			break;
		// Switches to income by returning to the first page, retitling, reloading today's flows
		// and moving the underline to the income tab.
		case R.id.activity_input_spending_input_text:
			mInputOrSpend = 0;
			mViewPager.setCurrentItem(0);
			mTxtTitle.setText("收入流水");
			getInputSpending("1", "10",
					DateUtil.getCurrendYearMonthDay());
			mActivity_input_spending_input_view.setVisibility(View.VISIBLE);
			mActivity_input_spending_spending_view.setVisibility(View.INVISIBLE);
			break;
		// Mirrors the income tab with mode 1, so later totals use withdrawals.
		case R.id.activity_input_spending_spending_text:
			mInputOrSpend = 1;
			mTxtTitle.setText("支出流水");
			mViewPager.setCurrentItem(0);
			getInputSpending("1", "10",
					DateUtil.getCurrendYearMonthDay());
			mActivity_input_spending_spending_view.setVisibility(View.VISIBLE);
			mActivity_input_spending_input_view.setVisibility(View.INVISIBLE);
			break;

		default:
			break;

		}

	}
}
