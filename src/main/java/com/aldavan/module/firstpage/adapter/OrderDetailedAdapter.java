/*
 * Binds OrderDetailedBean.piao entries into order rows that are display-only: the operation area
 * is hidden on every bind and no click listeners are set. Each row shows the buyer name as title,
 * a mapped order state, the time, the paid amount and count, and the split between balance and
 * third-party payment.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.constant.OrderStatus;
import com.aldavan.framework.NewMyBaseAdapter;
import com.wellanex.bean.OrderDetailedBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailedAdapter extends NewMyBaseAdapter<OrderDetailedBean.piao> {
	private LayoutInflater inflater;
	/**
	 * 构造
	 * 
	 * @param mContext
	 */
	public OrderDetailedAdapter(Context mContext) {
		super(mContext);
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, the layout params of the row's root element are not applied.
			convertView = inflater
					.inflate(R.layout.list_item_order, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.orderState = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.orderTitle = (TextView) convertView
					.findViewById(R.id.order_title);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.totalPrice = (TextView) convertView
					.findViewById(R.id.total_price);
			holder.countMiddle = (TextView) convertView
					.findViewById(R.id.count_middle);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.tv_yue=(TextView) convertView.findViewById(R.id.tv_yue);
			holder.tv_sanfang=(TextView) convertView.findViewById(R.id.tv_sanfang);


			holder.orderOperation = (RelativeLayout) convertView
					.findViewById(R.id.operation_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 隐藏订单操作按钮
		holder.orderOperation.setVisibility(View.GONE);
		// 获取订单数据
		final OrderDetailedBean.piao bean = mDataList.get(position);
		// Every text field except username is rewritten on each bind, so none of those fields
		// carry over from a recycled row.
		holder.orderTitle.setText(bean.buyName);
		// The raw orderState is never shown directly, only its entry looked up in
		// OrderStatus.ORDER_STATUS_MAP.
		holder.orderState.setText(OrderStatus.ORDER_STATUS_MAP.get(bean.orderState));
		holder.orderTime.setText("成交时间:" + bean.createTime);
		holder.totalPrice.setText(bean.paidAmount + "元");
		// total_num appears twice, prefixed with x here and bare in countMiddle.
		holder.count.setText("x" + bean.total_num);
		holder.countMiddle.setText(bean.total_num);
		// Balance and bank amounts are printed exactly as they arrive, with no formatting.
		holder.tv_yue.setText("余额支付：￥"+bean.balanceAmount);
		holder.tv_sanfang.setText("三方支付：￥"+bean.bankAmount);
		return convertView;
	}

	@Override
	protected List createList() {
		return new ArrayList();
	}
	
	private class ViewHolder {
		RelativeLayout orderOperation;
		TextView username;
		TextView orderState;
		TextView orderTitle;
		TextView count;
		TextView totalPrice;
		TextView countMiddle;
		TextView orderTime;
		TextView tv_yue;
		TextView  tv_sanfang;

	}
	
	
}
