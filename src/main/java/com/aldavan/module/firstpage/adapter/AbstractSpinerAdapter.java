/*
 * Base list adapter for a drop-down picker. refreshData swaps in the backing list and redraws, and
 * getView shows each item as text in one row of spiner_item_layout.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的列表适配器：每行一个文字（spiner_item_layout 的 textView）
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 选中某一行时回调，pos 从 0 开始
	 */
	public static interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		// Keeps the caller's own list and falls back to an empty list on null, so getCount never
		// meets null.
		mObjects = objects != null ? objects : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.spiner_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		// String.valueOf lets any element type be shown through its toString; a null element shows
		// as "null".
		textView.setText(String.valueOf(mObjects.get(pos)));
		return convertView;
	}
}
