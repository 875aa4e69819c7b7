/*
 * Shows a wrap-content popup holding a single list, filled through refreshData with strings and a
 * selected index that go straight to the NormalSpinerAdapter. A tap on a row closes the popup
 * first, then passes the row position to the listener set with setItemListener, if there is one.
 */
package com.aldavan.module.firstpage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldavan.R;
import com.aldavan.module.firstpage.adapter.AbstractSpinerAdapter;
import com.aldavan.module.firstpage.adapter.NormalSpinerAdapter;

import java.util.List;

/**
 * 下拉选择框：一个文字列表，点一行后关闭并回调 IOnItemSelectListener
 */
public class SpinerPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private NormalSpinerAdapter mAdapter;

	public SpinerPopWindow(Context context) {
		super(context);
		// Inflated with a null parent, so the root view's own layout parameters are not applied
		// and the popup's wrap-content size decides.
		View view = LayoutInflater.from(context).inflate(
				R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景且可获得焦点时，点外面或按返回键会关闭
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));

		ListView listView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new NormalSpinerAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup closes even when no listener is set; pos is the row's index in the list last
		// passed to refreshData.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
