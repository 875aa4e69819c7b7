/*
 * Lists LiushuiBean.bean records with date, a signed amount and the consume reason; id chooses the
 * sign and which extras are sent on tap. Tapping the amount opens OrderDetailedActivity with the
 * reason, deal type and id, plus the date for ids 3 and 4.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.NewMyBaseAdapter;
import com.aldavan.module.firstpage.activity.OrderDetailedActivity;
import com.wellanex.bean.LiushuiBean;

import java.util.ArrayList;
import java.util.List;

public class ReasonAdapter extends NewMyBaseAdapter<LiushuiBean.bean> {
	private LayoutInflater inflater;
	private String id;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 构造
	 * 
	 * @param mContext
	 */
	public ReasonAdapter(Context mContext) {
		super(mContext);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the same item_liushui row as LiuShuiAdapter, but fills tv_pay with the reason.
			convertView = inflater.inflate(R.layout.item_liushui, null);
			holder.tv_riqi = (TextView) convertView.findViewById(R.id.tv_riqi);
			holder.tv_receiver = (TextView) convertView
					.findViewById(R.id.tv_receiver);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LiushuiBean.bean item = mDataList
				.get(position);
		holder.tv_riqi.setText(item.createTime);
		// id is read once per bind and captured by the listener, so a later setId affects only
		// rows bound after it.
		final String currentId = getId();
		// Ids 1 and 3 show deposit with a plus. Every other id, null included, shows withdraw with
		// a minus, both as raw strings.
		if ("1".equals(currentId) || "3".equals(currentId)) {
			holder.tv_receiver.setText("+" + item.deposit);
		} else {
			holder.tv_receiver.setText("-" + item.withdraw);
		}

		holder.tv_pay.setText(item.consumeReason);
		holder.tv_receiver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OrderDetailedActivity.class);
				intent.putExtra("reason", item.consumeReason);
				intent.putExtra("dealtype", item.dealType);
				// Only ids 3 and 4 add the date under riqi; other ids send reason, deal type and
				// id without it.
				if ("3".equals(currentId) || "4".equals(currentId)) {
					intent.putExtra("riqi", item.createTime);
				}
				intent.putExtra("id", currentId);
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	@Override
	protected List createList() {
		return new ArrayList();
	}

	private class ViewHolder {
		TextView tv_riqi;
		TextView tv_receiver;
		TextView tv_pay;

	}

}
