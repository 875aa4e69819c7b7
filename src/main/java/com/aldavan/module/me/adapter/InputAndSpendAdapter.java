/*
 * Shows deposit and withdrawal records as list rows of creation time, deposit and withdrawal. Each
 * getView call inflates a new row and builds a fresh ViewHolder instead of reusing convertView, so
 * no row state carries over between positions.
 */
package com.aldavan.module.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.me.model.InputSpendInfoMessage;

import java.util.List;

public class InputAndSpendAdapter extends BaseAdapter {
	private Context mContext;
	private List<InputSpendInfoMessage> mListInfo;
	/**
	 * Overwritten on every getView call, so it refers only to the row most recently bound.
	 */
	private ViewHolder mViewHolder;

	public InputAndSpendAdapter(Context context, List<InputSpendInfoMessage> listInfo) {
		super();
		mContext = context;
		mListInfo = listInfo;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, since its size is read directly.
		return mListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mViewHolder = null;
		mViewHolder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_wallet_input_spend, parent, false);
		mViewHolder.dateText = (TextView) convertView.findViewById(R.id.input_spend_list_item_date_text);
		mViewHolder.inputText = (TextView) convertView.findViewById(R.id.input_spend_list_item_input_text);
		mViewHolder.spendText = (TextView) convertView.findViewById(R.id.input_spend_list_item_spend_text);
		mViewHolder.mInput_spend_list_item_date_layout =(LinearLayout)convertView.findViewById(R.id.input_spend_list_item_date_layout);
		
		convertView.setTag(mViewHolder);

		// Odd positions get a light gray date strip: positions 1, 3 and 5 match, while 0, 2 and 4
		// keep the layout's own background. Because every row is newly inflated, even rows never
		// inherit the gray from a reused view.
		if ((position > 0) && (position % 2 == 1)) {
			
			mViewHolder.mInput_spend_list_item_date_layout.setBackgroundColor(Color.LTGRAY);
		}

		InputSpendInfoMessage orderInfo = mListInfo.get(position);

		mViewHolder.dateText.setText(orderInfo.getCreateTime());
		mViewHolder.inputText.setText(orderInfo.getDeposit());
		mViewHolder.spendText.setText(orderInfo.getWithdraw());
		

		return convertView;
	}

	class ViewHolder {
		private TextView dateText;
		private TextView inputText;
		private TextView spendText;
		private LinearLayout mInput_spend_list_item_date_layout;

	}
}
