/*
 * Adapter for the area picker. It puts a fixed "全部区域" row ahead of the areas from setList, which
 * shifts every area down one position.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.bean.Data;

import java.util.List;

/**
 * 选座抽屉里的区域列表：第 0 行是全部区域的总览，第 n 行是 list 的第 n-1 个区域
 */
public class ChooseAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data> list;

	public ChooseAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// With no list set there is still one row: the all-areas row.
		return list != null ? list.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no area behind it, so callers get null there and must handle that.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_quyu;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose, parent, false);
		}
		tv_quyu = (TextView) convertView.findViewById(R.id.tv_quyu);
		if (position == 0) {
			tv_quyu.setText("全部区域");
		} else {
			tv_quyu.setText(list.get(position - 1).getAreaname());
		}
		return convertView;
	}

	public void setList(List<Data> list) {
		// Only swaps the reference; the view updates after notifyDataSetChanged is called.
		this.list = list;
	}
}
