/*
 * Lists order records for one day or a date range, filtered by deal type, in a pull-to-refresh
 * list. initview picks the date range and filter from the id extra, other intent extras and stored
 * preferences, and writes them into the values array. initData then sends the first
 * queryFlowOrders request. Requests tagged 1 replace the rows and requests tagged 2 append the
 * next page, and onFailure rolls pagernum back when a page load fails.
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
import com.aldavan.module.firstpage.adapter.OrderDetailedAdapter;
import com.aldavan.util.GsonUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.wellanex.bean.OrderDetailedBean;

import java.util.List;

/**
 * 订单明细
 * 
 * 
 */
public class OrderDetailedActivity extends MyBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private TextView tv_reason, tv_time;
	private PullToRefreshListView order_list;
	private OrderDetailedAdapter orderDetailedAdapter;
	private String reason, data, rq;
	private String id;
	private String starttime;
	private String endtime;
	private String dealtype;
	/**
	 * Parameter names paired by index with values; dealType sits at index 5.
	 */
	String[] keys = { "method", "currentPage", "pageSize", "startTime",
			"endTime", "dealType" };
	private int pagernum = 1;
	/**
	 * starttime, endtime and dealtype are still null when this array is built, so indexes 3 to 5
	 * stay null until initview fills them, and the dates stay null for any id outside 1 to 7.
	 */
	String[] values = { "queryFlowOrders", "1", "20", starttime, endtime,
			dealtype };

	@Override
	public void initview() {
		setContentView(R.layout.activity_orderdetailed);

		this.mTxtTitle = (TextView) findViewById(R.id.top_title);
		this.mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		this.tv_time = (TextView) findViewById(R.id.tv_time);
		this.tv_reason = (TextView) findViewById(R.id.tv_reason);
		order_list = (PullToRefreshListView) findViewById(R.id.order_list);
		mTxtTitle.setText("订单明细");
		Intent intent = getIntent();
		reason = intent.getStringExtra("reason");
		id = intent.getStringExtra("id");
		dealtype = intent.getStringExtra("dealtype");
		// Without a dealtype extra, values[5] keeps its null.
		if (dealtype!=null) {//默认传过来的
			values[5] = dealtype;
		}
		// The reason line is hidden only for ids 6 and 7 with no reason; its text is still set on
		// the next line.
		if (reason == null&&("6".equals(id)||"7".equals(id))) {
			tv_reason.setVisibility(View.GONE);
		}
		tv_reason.setText("收/支事由:" + reason);
		String riqi = SharedPreferencesUtil.readString("riqi", "");
		String statime = SharedPreferencesUtil.readString("statime", "");
		String entime = SharedPreferencesUtil.readString("entime", "");
		// Ids 1 and 2 query the single day stored under riqi in preferences, so the range starts
		// and ends on that day.
		if ("1".equals(id) || "2".equals(id)) {
			tv_time.setText("时间:" + riqi);
			values[3] = riqi;
			values[4] = riqi;
		} else if ("3".equals(id) || "4".equals(id)) {
			// For ids 3 and 4, a riqi extra narrows the query to that day; without it, the stored
			// statime and entime range is used.
			rq = intent.getStringExtra("riqi");
			if (rq != null) {
				values[3] = rq;
				values[4] = rq;
				tv_time.setText("时间:" + rq);
			} else {
				values[3] = statime;
				values[4] = entime;
				tv_time.setText("起止时间:" + statime + "至" + entime);
			}
		} else if ("5".equals(id)) {
			values[3] = statime;
			values[4] = entime;
			tv_time.setText("起止时间:" + statime + "至" + entime);
			// Id 5 blanks both the dealType key and its value and labels the reason as all.
			values[5] = "";
			keys[5] = "";
			tv_reason.setText("收/支事由:" + "全部");
		} else if ("6".equals(id)) {
			// Id 6 takes a single day from the data extra.
			data = intent.getStringExtra("data");
			values[3] = data;
			values[4] = data;
			tv_time.setText("时间:" + data);
		} else if ("7".equals(id)) {
			// Id 7 reads its range from different preference keys than ids 3 to 5.
			String sttime = SharedPreferencesUtil.readString("sttime", "");
			String etime = SharedPreferencesUtil.readString("etime", "");
			values[3] = sttime;
			values[4] = etime;
			tv_time.setText("起止时间:" + sttime + "至" + etime);
		}
		orderDetailedAdapter = new OrderDetailedAdapter(
				OrderDetailedActivity.this);
		order_list.setAdapter(orderDetailedAdapter);
	}

	@Override
	public void initData() {
		// Tag 1 makes progress replace the adapter rows.
		requestData(getjson(keys, values), 1, true);
	}

	@Override
	public void onSuccess(String result, int tag) {
		super.onSuccess(result, tag);
		progress(result, tag);
	}

	/**
	 * Rows are kept in the order the server returns them; tag 1 replaces and tag 2 appends, and
	 * the pull indicator is ended either way.
	 */
	private void progress(String result, int tag) {
		OrderDetailedBean bean = GsonUtil.json2Bean(result,
				OrderDetailedBean.class);
		List<OrderDetailedBean.piao> list = bean.responseBody.list;
		switch (tag) {
		case 1:
			if (list.size() == 0) {
				showToast("暂时没有数据...");
			}
			orderDetailedAdapter.setList(list);
			break;
		case 2:
			if (list.size() == 0) {
				showToast("没有更多数据...");
			}
			orderDetailedAdapter.addList(list);
			break;
		}
		orderDetailedAdapter.notifyDataSetChanged();
		order_list.onRefreshComplete();
	}

	@Override
	public void onFailure(String result, int tag) {
		super.onFailure(result, tag);
		// A failed load-more undoes the increment, so the next pull from the end requests the same
		// page again.
		if (tag == 2) {
			pagernum--;
		}
		order_list.onRefreshComplete();
	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);

		// Both pull directions are enabled; onRefresh reads the current mode to choose reload or
		// load-more.
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		order_list.setOnRefreshListener(this);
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
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			values[1] = "1";
			pagernum = 1;
			requestData(getjson(keys, values), 1, true);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pagernum++;
			// Shows the page number being requested as a toast before the load-more request goes
			// out.
			showToast(pagernum + "");
			values[1] = pagernum + "";
			// Tag 2 makes progress append this page to the existing rows.
			requestData(getjson(keys, values), 2, true);
		}
	}
}
