/*
 * Abstract list adapter base that holds a data list, a list of Float values, a context and an id
 * string for subclasses, which still have to supply getView.
 */
package com.aldavan.module.buyticket.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	public Context mContext;
	public List<T> mdataLists;
	public List<Float> mLists;
	protected String id;

	public MyBaseAdapter(List<T> list, List<Float> mList, Context context, String id) {
		this.id=id;
		this.mLists=mList;
		this.mdataLists = list;
		this.mContext = context;		
	}
	
	public MyBaseAdapter() {
	}

	@Override
	public int getCount() {
		// Row count comes from mdataLists alone, and the no-argument constructor leaves it null.
		return mdataLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
