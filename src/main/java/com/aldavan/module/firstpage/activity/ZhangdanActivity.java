/*
 * Shows a paged list of bill entries and their total for a date range, starting with today, and
 * lets the user narrow it through a filter screen. Every request is built from the parallel keys
 * and values arrays, so a filter or page change means writing the matching slot of values before
 * calling requestData. Replies reach progress, where tag 1 replaces the list and tag 2 appends the
 * next page. Pull-down reloads page 1, pull-up asks for the next one, and a failed page load rolls
 * pagernum back. The detail button passes the current date range on through shared preferences.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.UIUtils;
import com.wellanex.bean.LiushuiBean;

import java.util.ArrayList;
import java.util.List;

public class ZhangdanActivity extends MyBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private Button right_button;
	private TextView tv_riqi;
	private TextView tv_money;
	private TextView btn_mingxi;
	private PullToRefreshListView lv_paylist;
	private LiuShuiAdapter liuShuiAdapter;
	/**
	 * Taken once when the activity object is created, and used as both ends of the first range.
	 */
	private String currenttime = DateUtil.getCurrendYearMonthDay();
	private String starttime = currenttime;
	private String endtime = currenttime;
	/**
	 * values[i] is the value for keys[i]: slot 1 is the page, 3 and 4 the dates, and 5 to 11 the
	 * filters, where an empty string is what a cleared filter is set to.
	 */
	String keys[] = new String[] { "method", "currentPage", "pageSize",
			"startTime", "endTime", "productType", "payType", "orderType",
			"productId", "resellerId", "secResellerId", "refundType" };
	/**
	 * The page last asked for; onRefresh and onActivityResult keep it in step with values[1].
	 */
	private int pagernum = 1;
	String values[] = new String[] { "bills", "1", "20", starttime, endtime,
			"", "", "", "", "", "", "" };

	@Override
	public void initview() {
		setContentView(R.layout.activity_zhangdan);
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		right_button = (Button) findViewById(R.id.right_button);
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("筛选");
		right_button.setTextColor(getResources().getColor(
				R.color.divider_color1));
		mTxtTitle.setText("采购账单");
		tv_riqi = (TextView) findViewById(R.id.tv_riqi);
		tv_riqi.setText(currenttime);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_mingxi = (TextView) findViewById(R.id.btn_mingxi);
		lv_paylist = (PullToRefreshListView) findViewById(R.id.lv_paylist);
		liuShuiAdapter = new LiuShuiAdapter(this);
		liuShuiAdapter.setTag("10");
		lv_paylist.setAdapter(liuShuiAdapter);
	}

	@Override
	public void initData() {
		// The first load asks for page 1 of today with no filters, as a replacement (tag 1).
		requestData(getjson(keys, values), 1, true);
	}

	@Override
	public void onSuccess(String result, int tag) {
		super.onSuccess(result, tag);
		progress(result, tag);
	}

	/**
	 * 数据处理
	 */
	private void progress(String result, int tag) {
		LiushuiBean liushuiBean = GsonUtil.json2Bean(result, LiushuiBean.class);
		List<LiushuiBean.bean> list = liushuiBean.responseBody.list;
		ArrayList<LiushuiBean.bean> nonZeroList = new ArrayList<LiushuiBean.bean>();
		for (int i = 0; i < list.size(); i++) {
			// Entries whose amount text is exactly "0", "0.0" or "0.00" are dropped; other
			// spellings of zero such as "0.000" are kept.
			if ("0.0".equals(list.get(i).amount)
					|| "0.00".equals(list.get(i).amount)
					|| "0".equals(list.get(i).amount)) {

			} else {
				nonZeroList.add(list.get(i));
			}
		}
		switch (tag) {
		case 1:
			// On a first page the total gets a leading minus only when some non-zero entry
			// remains; with none, the detail button is disabled and the total is shown unsigned.
			if (nonZeroList.size() == 0) {
				showToast("暂时没有数据...");
				btn_mingxi.setEnabled(false);
				tv_money.setText(liushuiBean.responseBody.total + "元");
			} else {
				btn_mingxi.setEnabled(true);
				tv_money.setText("-" + liushuiBean.responseBody.total + "元");
			}
			liuShuiAdapter.setList(nonZeroList);
			break;
		case 2:
			if (nonZeroList.size() == 0) {
				showToast("没有更多数据...");
			}
			// A tag 2 reply is appended even when empty, after telling the user there is nothing
			// more.
			liuShuiAdapter.addList(nonZeroList);
			break;
		default:
			break;
		}
		liuShuiAdapter.notifyDataSetChanged();
		// The pull animation ends after every reply, so the list accepts another pull.
		lv_paylist.onRefreshComplete();
	}

	@Override
	public void onFailure(String result, int tag) {
		super.onFailure(result, tag);
		// A failed next-page load undoes the increment from onRefresh, so the next pull-up asks
		// for the same page again; e.g. page 3 fails, pagernum returns to 2 and the retry sends 3.
		if (tag == 2) {
			pagernum--;
		}
		lv_paylist.onRefreshComplete();
	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);
		right_button.setOnClickListener(this);
		btn_mingxi.setOnClickListener(this);
		lv_paylist.setMode(PullToRefreshBase.Mode.BOTH);
		lv_paylist.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.right_button:
			startActivityForResult(new Intent(this,
					BillScreeningActivity.class), 100);

			break;
		case R.id.btn_mingxi:
			// Saves the current start and end dates under these keys before opening the detail
			// screen with id "7".
			SharedPreferencesUtil.saveString("sttime", values[3]);
			SharedPreferencesUtil.saveString("etime", values[4]);
			UIUtils.startActivity(new Intent(this, OrderDetailedActivity.class)
					.putExtra("id", "7"));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Any returned intent is applied whatever the resultCode; only a null intent skips the
			// reload.
			if (data != null) {
				String startTime = data.getStringExtra("startTime");
				tv_riqi.setText(startTime + "至" + values[4]);
				values[3] = startTime;
				String endTime = data.getStringExtra("endTime");
				// The label ends as "start至end" with both new dates, replacing the text set just
				// above.
				tv_riqi.setText(values[3] + "至" + endTime);
				values[4] = endTime;
				String productType = data.getStringExtra("productType");
				// A productType, payType, refundType or orderType of "0" resets it to empty.
				values[5] = "0".equals(productType) ? "" : productType;
				String payType = data.getStringExtra("payType");
				if ("0".equals(payType)) {
					values[6] = "";
				} else {
					values[6] = payType;
				}
				String refundType = data.getStringExtra("refundType");
				if ("0".equals(refundType)) {
					values[11] = "";
				} else {
					values[11] = refundType;
				}
				String orderType = data.getStringExtra("orderType");
				if ("0".equals(orderType)) {
					values[7] = "";
				} else {
					values[7] = orderType;
				}
				// The three ids are replaced only when present, so an id chosen earlier stays in
				// force if the filter screen does not return it.
				String productId = data.getStringExtra("productId");
				if (productId != null) {
					values[8] = productId;
				}
				String resellerId = data.getStringExtra("resellerId");
				if (resellerId != null) {
					values[9] = resellerId;
				}
				String secResellerId = data.getStringExtra("secResellerId");
				if (secResellerId != null) {
					values[10] = secResellerId;
				}
				lv_paylist.onRefreshComplete();
				// A filter change always restarts at page 1 and replaces the list.
				pagernum = 1;
				values[1] = pagernum + "";
				requestData(getjson(keys, values), 1, true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top reloads page 1; a pull from the bottom advances the page, shows its
		// number and appends the result.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pagernum = 1;
			values[1] = "1";
			requestData(getjson(keys, values), 1, true);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pagernum++;
			showToast(pagernum + "");
			values[1] = pagernum + "";
			requestData(getjson(keys, values), 2, true);
		}
	}

}
