/*
 * List adapter that shows one row per DingXiangFanLi, with its name and its balance followed by 元.
 * Rows reuse inflated views through a ViewHolder kept in each view's tag.
 */
package com.aldavan.module.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.me.model.DingXiangFanLi;

import java.util.ArrayList;
import java.util.List;

/**
 * 定向返利列表：每行产品名称和返利金额
 */
public class FanliAdapter extends BaseAdapter {
	private Context mContext;
	private List<DingXiangFanLi> mList = new ArrayList<DingXiangFanLi>();

	public FanliAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<DingXiangFanLi> list) {
		// A null list becomes an empty one so getCount never fails; setList does not notify, so
		// the caller needs notifyDataSetChanged to redraw.
		mList = list != null ? list : new ArrayList<DingXiangFanLi>();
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
		// A recycled row already holds its ViewHolder in the tag, so findViewById runs only once
		// for each inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_fanli, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DingXiangFanLi item = mList.get(position);
		holder.name.setText(item.name);
		// For example, a balance of 12.5 shows as 12.5元.
		holder.money.setText(item.balance + "元");
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView money;
	}
}
