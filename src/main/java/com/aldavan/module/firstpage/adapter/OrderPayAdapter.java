/*
 * Adapter for the ticket lines on the pay screen. setList supplies the tickets and
 * setmPresentOrSingle the order kind, and each call redraws the list. getView fills one row with
 * the ticket's name, price and count.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.SceneTicketInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面的票种列表：票种名称、单价、数量
 */
public class OrderPayAdapter extends BaseAdapter {

	private Context mContext;
	private List<SceneTicketInfo> mList = new ArrayList<SceneTicketInfo>();
	// "1" 联票（套票）订单：子票没有单独的价格，只显示名称和数量
	private String mPresentOrSingle;

	public OrderPayAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<SceneTicketInfo> list) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		mList = list != null ? list : new ArrayList<SceneTicketInfo>();
		notifyDataSetChanged();
	}

	public void setmPresentOrSingle(String presentOrSingle) {
		mPresentOrSingle = presentOrSingle;
		// Redraws at once, because every visible row's price visibility depends on this value.
		notifyDataSetChanged();
	}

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_order_pay, parent, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.ticket_type_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SceneTicketInfo info = mList.get(position);
		String name = info.getProductName();
		// Falls back to the coupon product name when the product name is null or empty.
		if (TextUtils.isEmpty(name)) {
			name = info.getCouponProductName();
		}
		holder.name.setText(name);
		// Example: a retail price of 80 and a count of 2 show "¥80" and "x2".
		holder.price.setText("¥" + info.getRetailPrice());
		// The price text is still set but hidden for "1" orders; it is shown for any other value,
		// including null.
		holder.price.setVisibility("1".equals(mPresentOrSingle) ? View.GONE
				: View.VISIBLE);
		holder.count.setText("x" + info.getCount());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView price;
		TextView count;
	}
}
