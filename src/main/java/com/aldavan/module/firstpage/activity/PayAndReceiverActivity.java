/*
 * Shows income or expense totals and the per-reason breakdown for one day or a date range.
 * initview reads the intent to choose the type and dates, writes them into the shared request
 * arrays and stores the dates in SharedPreferences for OrderDetailedActivity. initData then sends
 * page 1. A pull-down reloads page 1 with tag 1, a pull-up asks for pagernum + 1 with tag 2, and
 * onSuccess replaces or appends the ReasonAdapter rows to match.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.adapter.ReasonAdapter;
import com.aldavan.util.GsonUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.wellanex.bean.LiushuiBean;

import java.util.List;

/**
 * 收入/支出明细：一天或一段时间的收入（id 1、3）或支出（id 2、4），按事由列出，点事由看它的订单
 */
public class PayAndReceiverActivity extends MyBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private TextView tv_riqi, tv_payOreceiver, tv_money, btn_mingxi;
	private PullToRefreshListView lv_paylist;
	private ReasonAdapter reasonAdapter;
	/**
	 * The "id" extra. It chooses income versus expense and single day versus range, and it is
	 * passed on to ReasonAdapter.
	 */
	private String id;
	/**
	 * Page of the last load-more request; a pull-down resets it to 1.
	 */
	private int pagernum = 1;
	/** 下标 1 页码，3、4 起止日期，5 类型："1" 收入，"2" 支出 */
	String[] keys = { "method", "currentPage", "pageSize", "startTime",
			"endTime", "type" };
	String[] values = { "queryFlowReasons", "1", "20", "", "", "" };

	@Override
	public void initview() {
		setContentView(R.layout.activity_putandint);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		tv_riqi = (TextView) findViewById(R.id.tv_riqi);
		tv_payOreceiver = (TextView) findViewById(R.id.tv_payOreceiver);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_mingxi = (TextView) findViewById(R.id.btn_mingxi);
		lv_paylist = (PullToRefreshListView) findViewById(R.id.lv_paylist);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// Only ids "1" and "3" count as income. Any other id, including a missing one, is treated
		// as expense and sends type "2".
		boolean receive = "1".equals(id) || "3".equals(id);
		values[5] = receive ? "1" : "2";
		mTxtTitle.setText(receive ? "收入明细" : "支出明细");
		tv_payOreceiver.setText(receive ? "收入合计：" : "支出合计：");
		// OrderDetailedActivity 从这几个设置里读日期：id 1、2 读 riqi，id 3、4、5 读 statime/entime
		if ("1".equals(id) || "2".equals(id)) {
			String riqi = intent.getStringExtra("QIRI");
			// A single day is sent as both the start and the end date.
			values[3] = riqi;
			values[4] = riqi;
			tv_riqi.setText(riqi);
			SharedPreferencesUtil.saveString("riqi", riqi);
		} else {
			values[3] = intent.getStringExtra("statime");
			values[4] = intent.getStringExtra("endtime");
			// Shows the range as "start至end".
			tv_riqi.setText(values[3] + "至" + values[4]);
		}
		// Written for every id, so a single-day screen also stores its day as statime and entime.
		SharedPreferencesUtil.saveString("statime", values[3]);
		SharedPreferencesUtil.saveString("entime", values[4]);

		reasonAdapter = new ReasonAdapter(this);
		reasonAdapter.setId(id);
		lv_paylist.setAdapter(reasonAdapter);
	}

	@Override
	public void initData() {
		requestData(getjson(keys, values), 1, true);
	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);
		btn_mingxi.setOnClickListener(this);
		lv_paylist.setMode(PullToRefreshBase.Mode.BOTH);
		lv_paylist.setOnRefreshListener(this);
	}

	@Override
	public void onSuccess(String result, int tag) {
		super.onSuccess(result, tag);
		LiushuiBean bean = GsonUtil.json2Bean(result, LiushuiBean.class);
		List<LiushuiBean.bean> list = bean.responseBody.list;
		if (tag == 1) {
			// The header total comes only from the first-page response: depositTotal for income,
			// withdrawTotal for expense. For example, type "2" with withdrawTotal "35" shows
			// "-35元".
			String total = "1".equals(values[5]) ? bean.responseBody.depositTotal
					: bean.responseBody.withdrawTotal;
			tv_money.setText(("1".equals(values[5]) ? "+" : "-") + total + "元");
			if (list.size() == 0) {
				showToast("暂时没有数据...");
			}
			reasonAdapter.setList(list);
		} else {
			if (list.size() == 0) {
				showToast("没有更多数据...");
			}
			reasonAdapter.addList(list);
		}
		reasonAdapter.notifyDataSetChanged();
		lv_paylist.onRefreshComplete();
	}

	@Override
	public void onSuccessmessage(String str) {
		lv_paylist.onRefreshComplete();
	}

	@Override
	public void onFailure(String str, int tag) {
		super.onFailure(str, tag);
		if (tag == 2) {
			// 没取到的一页下次再取
			pagernum--;
		}
		lv_paylist.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.btn_mingxi:
			// 全部事由的订单，起止日期取 statime/entime
			startActivity(new Intent(this, OrderDetailedActivity.class)
					.putExtra("id", "5"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pagernum = 1;
			values[1] = "1";
			requestData(getjson(keys, values), 1, true);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// Example: after page 2, pagernum becomes 3 and currentPage "3" is sent with tag 2, so
			// the rows are appended.
			pagernum++;
			values[1] = pagernum + "";
			requestData(getjson(keys, values), 2, true);
		}
	}
}
