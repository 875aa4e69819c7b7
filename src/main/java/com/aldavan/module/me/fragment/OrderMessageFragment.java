/*
 * Shows the guide's orders in a pull-to-refresh list, loaded 20 per page with queryOrderStatus
 * requests. Pulling from the top reloads page 1 and replaces the list, while pulling from the
 * bottom requests the next page and appends it. mPageCount steps back when that page is empty or
 * fails, so the next pull retries the same page. OrderListParser turns each reply into an
 * OrderList, and the inner adapter renders mList directly. Tapping a row opens one of two detail
 * screens, chosen by the order id.
 */
package com.aldavan.module.me.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.constant.OrderStatus;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshBase.Mode;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.model.ReturnMessage;
import com.aldavan.module.firstpage.model.OrderContentMessage;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.me.activity.OrderMessageCenterInfoActivity;
import com.aldavan.module.ordermanage.activity.OrderNewContentPresentActivity;
import com.aldavan.parser.AbstractParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 订单消息Fragment：导游的订单（queryOrderStatus，分页），点一条打开订单详情 */
public class OrderMessageFragment extends Fragment implements RequestListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Request ids let onSuccess and onFail tell whether a reply refreshes the list or appends a
	 * page.
	 */
	private static final int REQUEST_LIST = 0;
	private static final int REQUEST_NEXT_LIST = 1;

	private PullToRefreshListView mListView;
	private OrderMessageAdapter mAdapter;
	private List<OrderContentMessage> mList = new ArrayList<OrderContentMessage>();
	/**
	 * The page last requested, starting at 1; getOrderList resets or advances it before sending,
	 * e.g. 1 to 2 on a bottom pull, and back to 1 if that page is empty.
	 */
	private int mPageCount = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_order, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_message_order_lv);
		mAdapter = new OrderMessageAdapter();
		mListView.setAdapter(mAdapter);
		// BOTH allows pulling at the top and at the bottom; onRefresh tells the two apart by the
		// current mode.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带下拉头部，数据下标为 position - 1
				OrderContentMessage order = mList.get(position - 1);
				// Only the order id, the isUnique value and the state are copied into the
				// OrderInfo that is passed on.
				OrderInfo info = new OrderInfo();
				info.setOrderId(order.getOrderId());
				info.setIsUnique(order.getIsUnique());
				info.setOrderState(order.getOrderState());
				// 门票订单（编号含 MP）在消息中心的订单详情里看，套票订单在套票订单详情里看
				Intent intent = new Intent(getActivity(), order.getOrderId().contains("MP")
						? OrderMessageCenterInfoActivity.class
						: OrderNewContentPresentActivity.class);
				intent.putExtra("OrderInfo", info);
				startActivity(intent);
			}
		});
		// Loads page 1 each time the view is created.
		getOrderList(REQUEST_LIST);
		return view;
	}

	private void getOrderList(int requestId) {
		// For example, a refresh sets page 1, and two later bottom pulls request pages 2 and 3.
		if (requestId == REQUEST_LIST) {
			mPageCount = 1;
		} else {
			mPageCount++;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("method", "queryOrderStatus");
			// The page number and page size are sent as strings, not numbers.
			data.put("currentPage", mPageCount + "");
			data.put("pageSize", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestJob job = new RequestJob("https://test.example/appapi/api",
				data.toString(), new OrderListParser(), 1);
		job.setRequestListener(this);
		job.setRequestId(requestId);
		job.doRequest();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Any mode other than pulling from the start is treated as loading the next page.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			getOrderList(REQUEST_LIST);
		} else {
			getOrderList(REQUEST_NEXT_LIST);
		}
	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
		// The reply can arrive after the fragment is detached; getActivity is then null and the UI
		// is left alone.
		if (getActivity() == null) {
			return;
		}
		// Ends the pull animation whatever code the reply carries.
		mListView.onRefreshComplete();
		OrderList message = (OrderList) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// A refresh clears before appending, so the list ends up as exactly page 1; an empty
			// page 1 still empties the list.
			if (job.getRequestId() == REQUEST_LIST) {
				mList.clear();
				if (message.list.size() == 0) {
					ToastUtil.showToast("暂时没有订单消息");
				}
			} else if (message.list.size() == 0) {
				ToastUtil.showToast("没有更多数据");
				// Undoes the increment so the next bottom pull requests the same page again; e.g.
				// an empty page 3 returns mPageCount to 2.
				mPageCount--;
			}
			// For an empty next page this adds nothing.
			mList.addAll(message.list);
			mAdapter.notifyDataSetChanged();
		} else {
			// Any reply other than 10000 to a next-page request also rolls the page number back.
			if (job.getRequestId() == REQUEST_NEXT_LIST) {
				mPageCount--;
			}
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				// Fragment.startActivityForResult delivers the result to this fragment's
				// onActivityResult below.
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		if (getActivity() == null) {
			return;
		}
		// The same rollback as for an error reply, so a failed page is requested again.
		if (job.getRequestId() == REQUEST_NEXT_LIST) {
			mPageCount--;
		}
		mListView.onRefreshComplete();
		ToastUtil.showToast(job.getFailNotice());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 101) {
			// After a 101 result from LoginActivity, the list is reloaded from page 1.
			getOrderList(REQUEST_LIST);
		}
	}

	/** 一页订单 */
	static class OrderList extends ReturnMessage {
		private static final long serialVersionUID = 1L;
		/**
		 * Starts empty, so a reply with an empty list array gives size 0 rather than null.
		 */
		List<OrderContentMessage> list = new ArrayList<OrderContentMessage>();
	}

	/** 读 responseBody.list 的每条订单 */
	static class OrderListParser extends AbstractParser<OrderList> {

		@Override
		protected OrderList parseInner(String data) throws Exception {
			OrderList message = new OrderList();
			// responseBody is read as a string and parsed again, so it must be JSON object text;
			// otherwise the JSONObject constructor throws out of parseInner.
			JSONObject body = new JSONObject(getString(new JSONObject(data), "responseBody"));
			// Likewise, list must hold JSON array text.
			JSONArray array = new JSONArray(getString(body, "list"));
			// Copies eight fields from each entry as strings, in the order of the reply.
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				OrderContentMessage order = new OrderContentMessage();
				order.setOrderId(getString(json, "orderId"));
				order.setIsUnique(getString(json, "isUnique"));
				order.setOrderState(getString(json, "orderState"));
				order.setSceneName(getString(json, "sceneName"));
				order.setBuyName(getString(json, "buyName"));
				order.setCreateTime(getString(json, "createTime"));
				order.setTotal_num(getString(json, "total_num"));
				order.setOrderAmount(getString(json, "orderAmount"));
				message.list.add(order);
			}
			return message;
		}
	}

	/**
	 * Reads the fragment's mList directly, so calling notifyDataSetChanged after changing mList is
	 * enough to redraw.
	 */
	private class OrderMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_message_center_order_info, parent, false);
			}
			// Adapter positions start at 0 here, unlike the header-shifted positions in the click
			// handler; a state code missing from ORDER_STATUS_MAP yields a null label from get.
			OrderContentMessage order = mList.get(position);
			((TextView) convertView.findViewById(R.id.order_name)).setText(order.getBuyName());
			((TextView) convertView.findViewById(R.id.order_state)).setText(
					OrderStatus.ORDER_STATUS_MAP.get(order.getOrderState()));
			((TextView) convertView.findViewById(R.id.order_title)).setText(order.getSceneName());
			((TextView) convertView.findViewById(R.id.count)).setText("x" + order.getTotal_num());
			((TextView) convertView.findViewById(R.id.total_price)).setText("¥" + order.getOrderAmount());
			((TextView) convertView.findViewById(R.id.order_time)).setText(order.getCreateTime());
			return convertView;
		}
	}
}
