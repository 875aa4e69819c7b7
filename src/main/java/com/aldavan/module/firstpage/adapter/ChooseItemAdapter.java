/*
 * Adapter for the list of matched agencies or departments. setList supplies the items, and getView
 * shows each item's name in list_item_choose, reusing rows through a ViewHolder.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.firstpage.model.ChooseItemInfo;

import java.util.List;

/**
 * 模糊匹配出的旅行社/部门列表，一行一个名称
 */
public class ChooseItemAdapter extends BaseAdapter {

	private Context mContext;

	private List<ChooseItemInfo> list;

	public ChooseItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A list that has not been set counts as empty, so no rows are shown and getItem is not
		// reached.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choose, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The holder is stored on the row, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}

	public List<ChooseItemInfo> getList() {
		// Returns the same list the adapter reads, so changes made to it show after the next
		// notifyDataSetChanged.
		return list;
	}

	public void setList(List<ChooseItemInfo> list) {
		// Does not notify the view; callers must call notifyDataSetChanged afterwards.
		this.list = list;
	}
}
