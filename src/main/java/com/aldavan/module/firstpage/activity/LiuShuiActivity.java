/*
 * Shows income and expense flow records for a date range in a pull-to-refresh list, along with
 * deposit and withdrawal totals. initview binds the views and sets both dates to today, and
 * initData sends the first queryFlows request. After that, the date pickers and pull gestures
 * rewrite entries of the shared values array and send it again. Requests tagged 1 replace the list
 * and totals, and requests tagged 2 append the next page; onSuccess and onFailure branch on that
 * same tag. pagernum and values[1] together hold the page being requested and must change
 * together.
 */
package com.aldavan.module.firstpage.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.adapter.LiuShuiAdapter;
import com.aldavan.util.DateUtil;
import com.aldavan.util.GsonUtil;
import com.wellanex.bean.LiushuiBean;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 流水界面
 * 
 */
public class LiuShuiActivity extends MyBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private TextView tv_stat_time, tv_end_time, tv_receiver_money,
			tv_pay_money;
	private PullToRefreshListView liushui_list;
	private LiuShuiAdapter liuShuiAdapter;
	private Calendar mCalendar;
	//获取当前系统时间
	private String currenttime = DateUtil.getCurrendYearMonthDay();
	/**
	 * Both ends of the range start as today, so the first query covers a single day.
	 */
	private String endtime =currenttime;
	private String starttime =currenttime;

	/**
	 * Request parameter names; each lines up with the entry at the same index in values, so
	 * indexes 1, 3 and 4 are the page, start date and end date that later code overwrites.
	 */
	String[] keys = { "method", "currentPage", "pageSize", "startTime",
	"endTime" };
	private int pagernum = 1;
	/**
	 * Built once from the fields above, which are already set because they are declared earlier;
	 * later changes are written into this array directly, not into starttime or endtime.
	 */
	String[] values = { "queryFlows", "1", "20",starttime, endtime };

	@Override
	public void initview() {
		setContentView(R.layout.activity_liushui);

		this.mTxtTitle = (TextView) findViewById(R.id.top_title);
		this.mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		this.tv_stat_time = (TextView) findViewById(R.id.tv_stat_time);
		this.tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		this.tv_receiver_money = (TextView) findViewById(R.id.tv_receiver_money);
		this.tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		liushui_list = (PullToRefreshListView) findViewById(R.id.liushui_list);
		liuShuiAdapter = new LiuShuiAdapter(LiuShuiActivity.this);
		liushui_list.setAdapter(liuShuiAdapter);
		mTxtTitle.setText("收支流水");
		// The two leading spaces are display padding; the click handlers trim them off before
		// passing the dates on.
		tv_stat_time.setText("  "+ starttime);
		// starttime equals endtime here, so both labels show today's date.
		tv_end_time.setText("  "+ starttime);
	
		// 获取当前时间
		mCalendar = Calendar.getInstance();
	}

	@Override
	public void initData() {

		// Tag 1 marks a first-page load, so progress replaces the adapter rows and refreshes the
		// totals.
		requestData(getjson(keys, values), 1, true);
	}

	@Override
	public void onSuccess(String result, int tag) {
		super.onSuccess(result, tag);
		progress(result, tag);
	}

	/**
	 * Parses the response and, by tag, either replaces the adapter rows (1) or appends to them
	 * (2), then ends the pull indicator in both cases.
	 */
	private void progress(String result, int tag) {
		LiushuiBean liushuiBean = GsonUtil.json2Bean(result,
				LiushuiBean.class);
		List<LiushuiBean.bean> list = liushuiBean.responseBody.list;
		// Each page is reversed on its own, so appended pages are not reordered as a whole.
		Collections.reverse(list);// 翻转加入的对象
		switch (tag) {
		case 1:
			if (list.size() == 0) {
				showToast("暂时没有数据...");
				// Disabling the total labels when the range is empty stops their clicks from
				// opening the detail screen; the totals are still shown, without a sign.
				tv_receiver_money.setEnabled(false);
				tv_pay_money.setEnabled(false);
				tv_receiver_money.setText(liushuiBean.responseBody.depositTotal+ "元");
				tv_pay_money.setText(liushuiBean.responseBody.withdrawTotal+"元");
			}else {
				tv_receiver_money.setEnabled(true);
				tv_pay_money.setEnabled(true);
				// The plus and minus prefixes mark deposits as income and withdrawals as expense.
				tv_receiver_money.setText("+" + liushuiBean.responseBody.depositTotal +	"元");
				tv_pay_money.setText("-" + liushuiBean.responseBody.withdrawTotal + "元");	
			}
			liuShuiAdapter.setList(list);
			break;
		case 2:
			if (list.size() == 0) {
				showToast("没有更多数据...");
			}
			liuShuiAdapter.addList(list);
			break;
		}
		// Any other tag leaves the rows unchanged but still notifies the adapter and ends the
		// refresh.
		liuShuiAdapter.notifyDataSetChanged();
		liushui_list.onRefreshComplete();
	}

	@Override
	public void onFailure(String result, int tag) {
		super.onFailure(result, tag);
		// A failed load-more undoes the increment from onRefresh, so the next pull from the end
		// asks for the same page again, since values[1] is rewritten from pagernum.
		if (tag == 2) {
			pagernum--;
		}
		liushui_list.onRefreshComplete();
	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);
		tv_stat_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_receiver_money.setOnClickListener(this);
		tv_pay_money.setOnClickListener(this);

		// BOTH lets the list be pulled from the top to reload and from the bottom to load more;
		// onRefresh tells the two apart.
		liushui_list.setMode(PullToRefreshBase.Mode.BOTH);
		liushui_list.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_stat_time:
			new DatePickerDialog(LiuShuiActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						private long time;

						@Override

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// The choice is kept in mCalendar, so the next dialog, from either
							// label, opens on the last picked date.
							mCalendar.set(Calendar.YEAR, year);

							mCalendar.set(Calendar.MONTH, monthOfYear);

							mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							String data = "";
							// monthOfYear is zero-based, so values under 9 give a one-digit month
							// that gets a leading zero: monthOfYear 2 and day 5 give year-03-5;
							// the day is not padded.
							if (monthOfYear < 9) {
								data = Integer.toString(year) + "-" + "0"
										+ Integer.toString(monthOfYear + 1)
										+ "-" + Integer.toString(dayOfMonth);
							} else {
								data = Integer.toString(year) + "-"
										+ Integer.toString(monthOfYear + 1)
										+ "-" + Integer.toString(dayOfMonth);
							}
							tv_stat_time.setText("  "+ data);
							// A new start date resets paging to page 1 and reloads with tag 1,
							// replacing the list and totals.
							values[3] = data;
							values[1] = "1";
							pagernum = 1;
							requestData(getjson(keys, values), 1, true);
						}

					},

					mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH)).show();

			break;
		case R.id.tv_end_time:
			new DatePickerDialog(LiuShuiActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						private long time;

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							mCalendar.set(Calendar.YEAR, year);

							mCalendar.set(Calendar.MONTH, monthOfYear);

							mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							String data = "";
							if (monthOfYear < 9) {
								data = Integer.toString(year) + "-" + "0"
										+ Integer.toString(monthOfYear + 1)
										+ "-" + Integer.toString(dayOfMonth);
							} else {
								data = Integer.toString(year) + "-"	+ Integer.toString(monthOfYear + 1)	+ "-" + Integer.toString(dayOfMonth);
							}
							tv_end_time.setText("  "+ data);
							values[1] = "1";
							pagernum = 1;
							// Same reset as for the start date, with the end date stored in
							// values[4].
							values[4] = data;
							requestData(getjson(keys, values), 1, true);
						}
					},
					mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_receiver_money:
			intent = new Intent(LiuShuiActivity.this,
					PayAndReceiverActivity.class);
			// trim removes the padding spaces from the labels so only the date text is passed; id
			// 3 marks the deposit side.
			intent.putExtra("statime", tv_stat_time.getText().toString().trim());
			intent.putExtra("endtime", tv_end_time.getText().toString().trim());
			intent.putExtra("id", "3");
			startActivity(intent);
			break;
		case R.id.tv_pay_money:
			intent = new Intent(LiuShuiActivity.this,PayAndReceiverActivity.class);
			intent.putExtra("statime", tv_stat_time.getText().toString().trim());
			intent.putExtra("endtime", tv_end_time.getText().toString().trim());
			// id 4 marks the withdrawal side; the other extras match the deposit case.
			intent.putExtra("id", "4");
			startActivity(intent);
			break;
		case R.id.left_top_button:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top restarts at page 1; a pull from the bottom asks for the next page
		// with tag 2 so its rows are appended.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			values[1] = "1";
			pagernum = 1;
			requestData(getjson(keys, values), 1, true);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pagernum++;
			values[1] = pagernum + "";
			requestData(getjson(keys, values), 2, true);
		}
	}
}
