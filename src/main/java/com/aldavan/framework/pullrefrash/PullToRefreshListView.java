/*
 * Supplies a ListView to the pull container, puts the shared header label in the list's first
 * header row, and reports when the list is scrolled to its top or bottom; the remaining methods
 * forward to the inner ListView.
 */
package com.aldavan.framework.pullrefrash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉/上拉刷新的 ListView。下拉提示是列表的第一个头部（位置 0），所以数据下标为 position - 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// 提示包在一层容器里：提示隐藏时这一行高度为 0
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderLabel, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header, so it is not clickable as an item and takes list
		// position 0, ahead of any headers added later.
		listView.addHeaderView(header, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// With no rows laid out the list counts as being at the top, and likewise at the bottom
		// below.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// The first row must also sit flush with the top padding, not merely be partly visible.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		// getCount includes header and footer rows, so the last visible position must be the very
		// last one and its bottom must lie inside the bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView
						.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}

	public void addFooterView(View view) {
		getRefreshableView().addFooterView(view);
	}
}
