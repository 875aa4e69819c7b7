/*
 * Lists the guide's orders page by page, filtered by a row of status tabs. Tapping a tab, pulling
 * down and returning to the screen all go through requestPage, which rewrites the shared request
 * arrays and sends the query. onSuccess then replaces the list for tag 1 or appends to it for tag
 * 2. mSelected ties the highlighted tab to the query filter, and mPage holds the last page asked
 * for, so a pull-up asks for the next one. Tapping a row opens one of two order-detail screens,
 * chosen from the order id.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.constant.OrderStatus;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.adapter.OrderDetailedAdapter;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.ordermanage.activity.OrderNewContentActivity;
import com.aldavan.module.ordermanage.activity.OrderNewContentPresentActivity;
import com.aldavan.util.GsonUtil;
import com.wellanex.bean.OrderDetailedBean;

import java.util.List;

/**
 * 订单管理：按订单状态分页列出导游的订单，点击进入订单详情
 */
public class OrderManagerActivity extends MyBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {

	// 状态页签："" 为全部，其余为 OrderStatus.ORDER_STATUS_MAP 的键
	private static final String[] STATES = { "", "0", "1", "2", "3", "4",
			"5", "8", "9", "10", "-1" };
	/**
	 * Width of one tab in dp; initview converts it to pixels using the screen density.
	 */
	private static final int TAB_WIDTH_DP = 80;

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private GridView mStatusGrid;
	private StatusAdapter mStatusAdapter;
	private PullToRefreshListView mOrderList;
	private OrderDetailedAdapter mAdapter;
	/**
	 * Index into STATES for the tab that is both highlighted and used as the orderState filter; 0
	 * is the all tab.
	 */
	private int mSelected = 0;
	/**
	 * Page of the last request. requestPage raises it before a load-more, and it is lowered again
	 * when that load fails or comes back empty.
	 */
	private int mPage = 1;

	private String[] keys = { "method", "currentPage", "pageSize", "orderState" };
	/**
	 * requestPage overwrites index 1 (page) and index 3 (orderState) before every request; index 2
	 * keeps the page size at 20.
	 */
	private String[] values = { "queryOrderStatus", "1", "20", null };

	@Override
	public void initview() {
		setContentView(R.layout.activity_order_manage);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mStatusGrid = (GridView) findViewById(R.id.horizontal_grid);
		mOrderList = (PullToRefreshListView) findViewById(R.id.order_list);
		mTxtTitle.setText("订单管理");

		// 页签排成一行，可横向滚动
		int width = (int) (TAB_WIDTH_DP * getResources().getDisplayMetrics().density);
		// The grid is as wide as all tabs together, with one column per state, so every tab sits
		// in a single scrollable row. For example, at density 2.0 each tab is 160 px and the grid
		// is 11 × 160 = 1760 px.
		mStatusGrid.setLayoutParams(new LinearLayout.LayoutParams(width
				* STATES.length, LinearLayout.LayoutParams.WRAP_CONTENT));
		mStatusGrid.setColumnWidth(width);
		mStatusGrid.setNumColumns(STATES.length);
		mStatusAdapter = new StatusAdapter();
		mStatusGrid.setAdapter(mStatusAdapter);

		mAdapter = new OrderDetailedAdapter(this);
		mOrderList.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		// 旅行社代付（PayActivity 传 agent）：先看未支付的订单
		if (getIntent().getBooleanExtra("agent", false)) {
			mSelected = 1;
		}
		// Redraws the tabs so the indicator sits on the preselected tab. mStatusAdapter is created
		// in initview, so initview must run before this.
		mStatusAdapter.notifyDataSetChanged();
		requestPage(1);
	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);
		mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelected = position;
				mStatusAdapter.notifyDataSetChanged();
				// Choosing a new tab always restarts at page 1, which replaces whatever the
				// previous tab had loaded.
				requestPage(1);
			}
		});
		mOrderList.setMode(PullToRefreshBase.Mode.BOTH);
		mOrderList.setOnRefreshListener(this);
		mOrderList.setOnItemClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从订单详情回来（支付、退票之后）重新加载
		requestPage(1);
	}

	/**
	 * page 1 replaces the list (tag 1), later pages are appended (tag 2)
	 */
	private void requestPage(int page) {
		mPage = page;
		values[1] = String.valueOf(page);
		String state = STATES[mSelected];
		// The all tab sends null for orderState instead of an empty string.
		values[3] = "".equals(state) ? null : state;
		// Example: a load-more after page 2 calls requestPage(3), which sends currentPage "3" with
		// tag 2, so onSuccess appends the rows.
		requestData(getjson(keys, values), page == 1 ? 1 : 2, true);
	}

	@Override
	public void onSuccess(String result, int tag) {
		super.onSuccess(result, tag);
		OrderDetailedBean bean = GsonUtil.json2Bean(result,
				OrderDetailedBean.class);
		List<OrderDetailedBean.piao> list = bean.responseBody.list;
		if (tag == 1) {
			if (list.size() == 0) {
				showToast("暂时没有数据...");
			}
			mAdapter.setList(list);
		} else {
			if (list.size() == 0) {
				// Undoes the page bump from requestPage so the next pull-up asks for the same page
				// again. For example, mPage goes from 4 back to 3, and the next request is page 4
				// again.
				mPage--;
				showToast("没有更多数据...");
			}
			mAdapter.addList(list);
		}
		// Ends the pull-to-refresh animation on both branches.
		mOrderList.onRefreshComplete();
	}

	@Override
	public void onSuccessmessage(String str) {
		// Ends the refresh animation in this callback as well.
		mOrderList.onRefreshComplete();
	}

	@Override
	public void onFailure(String str, int tag) {
		// Only a failed load-more lowers mPage; a failed first page leaves it at 1.
		if (tag == 2) {
			mPage--;
		}
		mOrderList.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			requestPage(1);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// A pull-up asks for the page after mPage; a pull-down restarts at page 1.
			requestPage(mPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表第 0 行是下拉提示
		int index = position - 1;
		// Ignores the pull-down header row and any position outside the loaded orders.
		if (index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		OrderDetailedBean.piao bean = (OrderDetailedBean.piao) mAdapter
				.getItem(index);
		OrderInfo info = new OrderInfo();
		info.setOrderId(bean.orderId);
		info.setOrderState(bean.orderState);
		Intent intent;
		// Orders whose id contains "MP" open OrderNewContentActivity. All others, including a null
		// id, open OrderNewContentPresentActivity. Both screens receive only orderId and
		// orderState, wrapped in an OrderInfo.
		if (bean.orderId != null && bean.orderId.contains("MP")) {
			intent = new Intent(this, OrderNewContentActivity.class);
		} else {
			intent = new Intent(this, OrderNewContentPresentActivity.class);
		}
		intent.putExtra("OrderInfo", info);
		startActivity(intent);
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

	/**
	 * Feeds the status tab grid with one cell per entry of STATES. Each cell is labelled from
	 * OrderStatus.ORDER_STATUS_MAP, or "全部" for the empty key, and shows the check icon only at
	 * mSelected.
	 */
	private class StatusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return STATES.length;
		}

		@Override
		public Object getItem(int position) {
			return STATES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The check image is set only when a cell is inflated, because recycled cells keep
				// it; below, only its visibility changes per position.
				convertView = LayoutInflater.from(OrderManagerActivity.this)
						.inflate(R.layout.horizontal_grid_item, parent, false);
				((ImageView) convertView.findViewById(R.id.selected_icon))
						.setImageResource(R.drawable.selected);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.horizontal_grid_title);
			ImageView selected = (ImageView) convertView
					.findViewById(R.id.selected_icon);
			String state = STATES[position];
			title.setText("".equals(state) ? "全部" : OrderStatus.ORDER_STATUS_MAP
					.get(state));
			selected.setVisibility(position == mSelected ? View.VISIBLE
					: View.INVISIBLE);
			return convertView;
		}
	}
}
