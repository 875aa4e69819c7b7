/*
 * Binds LiushuiBean.bean rows in one of two forms chosen by the tag string. With tag "10", a row
 * shows date, a signed amount and a label from payType, and tapping the amount opens
 * OrderDetailedActivity for that date. Otherwise, a row shows createTime, deposit and withdraw,
 * and tapping either opens PayAndReceiverActivity.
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
import com.aldavan.module.firstpage.activity.PayAndReceiverActivity;
import com.aldavan.util.TextUtil;
import com.aldavan.util.UIUtils;
import com.wellanex.bean.LiushuiBean;

import java.util.ArrayList;
import java.util.List;

public class LiuShuiAdapter extends NewMyBaseAdapter<LiushuiBean.bean> {
	private LayoutInflater inflater;
	private LiushuiBean.bean bean;
	private String tag;
	
	
	
	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}
	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * 构造
	 * 
	 * @param mContext
	 */
	public LiuShuiAdapter(Context mContext) {
		super(mContext);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		bean = mDataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_liushui, null);
			holder.tv_riqi = (TextView) convertView.findViewById(R.id.tv_riqi);
			holder.tv_receiver = (TextView) convertView
					.findViewById(R.id.tv_receiver);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LiushuiBean.bean item = mDataList.get(position);
		
		// The constant comes first in the comparison, so a null tag falls into the deposit and
		// withdraw branch.
		if("10".equals(getTag())){
			holder.tv_riqi.setText(item.date);
			// This is the unformatted value. A payType of 1 to 4 overwrites it below; any other
			// payType keeps it and leaves tv_pay unset.
			holder.tv_receiver.setText("-"+item.amount);
			holder.tv_receiver.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							OrderDetailedActivity.class).putExtra("data", item.date).putExtra("id", "6"));
				}
			});
			String type=item.payType;
			// Types 1 and 2 are shown with a minus and types 3 and 4 with a plus. Float.parseFloat
			// throws NumberFormatException if amount is not numeric.
			if("2".equals(type)){
				holder.tv_pay.setText("余额支付");
				holder.tv_receiver.setText("-"+TextUtil.get2Double(Float.parseFloat(item.amount)));
			}else if("1".equals(type)){
				holder.tv_pay.setText("现金支付");
				holder.tv_receiver.setText("-"+TextUtil.get2Double(Float.parseFloat(item.amount)));
			}else if("3".equals(type)){
				holder.tv_pay.setText("现金退款");
				holder.tv_receiver.setText("+"+TextUtil.get2Double(Float.parseFloat(item.amount)));
			}else if("4".equals(type)){
				holder.tv_pay.setText("余额退款");
				holder.tv_receiver.setText("+"+TextUtil.get2Double(Float.parseFloat(item.amount)));
			}
		}else{
			holder.tv_riqi.setText(item.createTime);
			// Both deposit and withdraw must parse as floats, or binding this row throws.
			holder.tv_receiver.setText("+"+TextUtil.get2Double(Float.parseFloat(item.deposit)));
			holder.tv_pay.setText("-"+TextUtil.get2Double(Float.parseFloat(item.withdraw)));
			holder.tv_receiver.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The same createTime is passed under the key QIRI. The deposit view sends id
					// 1 and the withdraw view sends id 2.
					UIUtils.startActivity(new Intent(mContext,
							PayAndReceiverActivity.class).putExtra("QIRI", item.createTime).putExtra("id", "1"));
				}
			});
			holder.tv_pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIUtils.startActivity(new Intent(mContext,
							PayAndReceiverActivity.class).putExtra("QIRI", item.createTime).putExtra("id", "2"));
				}
			});
		}
		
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
