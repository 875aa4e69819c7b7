/*
 * Generic list adapter whose rows live in a list made by the subclass's createList; setList
 * replaces the rows, addList appends, and both notify the view, leaving only getView to
 * subclasses.
 */
package com.aldavan.framework;

import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类：子类只需实现 getView
 */
public abstract class NewMyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDataList;

	@SuppressWarnings("unchecked")
	public NewMyBaseAdapter(Context context) {
		this.mContext = context;
		this.mDataList = createList();
	}

	/**
	 * Called from the base constructor, before the subclass's own fields are initialised, so it
	 * must not rely on them.
	 */
	protected abstract List createList();

	public void setList(List<T> list) {
		// Passing the adapter's own list skips the copy, since clearing it first would empty the
		// source; null just empties the rows.
		if (list != mDataList) {
			mDataList.clear();
			if (list != null) {
				mDataList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	public void addList(List<T> list) {
		if (list != null && list != mDataList) {
			mDataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
