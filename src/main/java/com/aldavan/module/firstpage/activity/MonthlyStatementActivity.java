/*
 * Shows monthly bills. One request loads every bill into all, and the two drop-down windows then
 * narrow what the adapter shows without sending another request. A successful response adds the
 * bills' date ranges to the date choices and runs filter, which rebuilds list from all by matching
 * the texts on the state and date labels. The item click reads the chosen row's id and state from
 * list and passes them to the bill detail screen. The adapter and list are created in initData
 * before the request is sent.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.module.firstpage.adapter.AbstractSpinerAdapter;
import com.aldavan.module.firstpage.adapter.MonthlyStatementAdapter;
import com.aldavan.module.firstpage.model.MonthlyStatement;
import com.aldavan.module.firstpage.view.SpinerPopWindow;
import com.aldavan.util.GsonUtil;
import com.aldavan.util.UIUtils;
import com.wellanex.bean.BillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 月结单
 * 
 * 
 */
public class MonthlyStatementActivity extends MyBaseActivity implements
		View.OnClickListener {

	private TextView mTxtTitle, tv_monthly_select_date, tv_monthly_select_state;
	private RelativeLayout mBtnBack;
	private MonthlyStatementAdapter statementAdapter;
	/**
	 * Same list the adapter shows; the item click reads rows from it by position, so it must be
	 * replaced together with the adapter's list.
	 */
	private List<MonthlyStatement> list;
	/**
	 * mSpinerPopWindow offers the state choices and mSpinerPopWindow1 the date choices; each one's
	 * item listener writes the picked text onto its own label.
	 */
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow mSpinerPopWindow1;
	private ListView monthly_listview;
	/**
	 * Indexes line up with the rows of the state popup, so the picked pos gives the text that goes
	 * on the label that filter reads.
	 */
	private List<String> stateList = new ArrayList<String>();
	private List<String> dateList = new ArrayList<String>();
	/**
	 * Every bill from the last response, unfiltered; filter reads from it and never changes it.
	 */
	private List<MonthlyStatement> all = new ArrayList<MonthlyStatement>();
	private String[] keys = { "method" };
	private String[] values = { "statement" };

	@Override
	public void initview() {
		setContentView(R.layout.activity_monthlystatement);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		tv_monthly_select_date = (TextView) findViewById(R.id.monthly_select_date);
		monthly_listview = (ListView) findViewById(R.id.monthly_listview);
		tv_monthly_select_state = (TextView) findViewById(R.id.monthly_statment);
		mSpinerPopWindow = new SpinerPopWindow(MonthlyStatementActivity.this);
		mSpinerPopWindow1 = new SpinerPopWindow(MonthlyStatementActivity.this);
	}

	@Override
	public void initData() {
		mTxtTitle.setText(R.string.monthly_bill);

		list = new ArrayList<MonthlyStatement>();
		statementAdapter = new MonthlyStatementAdapter(
				MonthlyStatementActivity.this);
		statementAdapter.setList(list);
		monthly_listview.setAdapter(statementAdapter);
		// 未确认 and 已确认 are compared literally in filter; 全部 matches neither test, so every state
		// passes.
		stateList.add("全部");
		stateList.add("未确认");
		stateList.add("已确认");
		mSpinerPopWindow.refreshData(stateList, 0);
		// 全部日期 contains no 至, so picking it lets every date range pass in filter; the ranges added
		// on success come after it, with it kept at index 0.
		dateList.add("全部日期");
		mSpinerPopWindow1.refreshData(dateList, 0);
		// A single request with only the method set; no date or state filter is sent.
		requestData(getjson(keys, values), 1, true);
	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);
		tv_monthly_select_date.setOnClickListener(this);
		tv_monthly_select_state.setOnClickListener(this);
		monthly_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.setClass(MonthlyStatementActivity.this,
								BillInfoActivity.class);
						// position maps straight into list, since no header view is added to this
						// ListView.
						String billid = list.get(position)
								.getId();
						String state = list.get(position)
								.getState();

						intent.putExtra("state", state);
						intent.putExtra("billid", billid);
						UIUtils.startActivity(intent);
					}

				});
		mSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						// Choosing a state filters the loaded rows; no new request is sent.
						tv_monthly_select_state.setText(stateList.get(pos));
						filter();
					}
				});

		mSpinerPopWindow1
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						tv_monthly_select_date.setText(dateList.get(pos));
						filter();
					}
				});
	}

	/**
	 * 显示popupWindow
	 * */
	private void showSpinWindow(SpinerPopWindow popwindow, TextView tv, int w) {
		Log.e("", "showSpinWindow");
		// The width is set before the drop-down is shown, so it opens at that width.
		popwindow.setWidth(w);
		popwindow.showAsDropDown(tv);
	}

	@Override
	public void onSuccess(String result, int tag) {
		super.onSuccess(result, tag);
		BillBean billBean = GsonUtil.json2Bean(result, BillBean.class);
		// filter() replaces the field together with the adapter's list, so item clicks read the
		// same rows.
		all = billBean.getResponseBody().getList();
		for (MonthlyStatement m : all) {
			// Each entry is built the same way filter builds its comparison string, start plus 至
			// plus end, so picking an entry keeps only bills with exactly that range.
			dateList.add(m.getStartDate() + "至" + m.getEndDate());
		}
		mSpinerPopWindow1.refreshData(dateList, 0);
		filter();
	}

	/** 按所选状态和日期显示账单 */
	private void filter() {
		list = new ArrayList<MonthlyStatement>();
		String state = tv_monthly_select_state.getText().toString();
		String date = tv_monthly_select_date.getText().toString();
		for (MonthlyStatement m : all) {
			// A bill is skipped when any test fails: 未确认 drops state "2", 已确认 keeps only state
			// "2", and a date label containing 至 keeps only the matching range. For example, bills
			// with states 1, 2 and 3 under 未确认 show 1 and 3.
			if (("未确认".equals(state) && "2".equals(m.getState())) || ("已确认".equals(state) && !"2".equals(m.getState()))
					|| (date.contains("至") && !date.equals(m.getStartDate() + "至" + m.getEndDate()))) {
				continue;
			}
			list.add(m);
		}
		statementAdapter.setList(list);
		statementAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.monthly_select_date:
			showSpinWindow(mSpinerPopWindow1, tv_monthly_select_date,
					tv_monthly_select_date.getWidth() * 2 + 40);
			break;
		case R.id.monthly_statment:
			showSpinWindow(mSpinerPopWindow, tv_monthly_select_state,
					tv_monthly_select_state.getWidth());
			break;
		default:
			break;

		}
	}

}
