/*
 * Fragment that shows one statistic under a fixed "this week" scope label, using the same
 * money_center_count_common layout as the today and month fragments. onCreateView inflates the
 * layout, looks up the scope, title and count text views, then writes the scope label; the title
 * and count change only when updateDate is called.
 */
package com.aldavan.module.me.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldavan.R;

@SuppressLint("InflateParams")
public class WeeksScopeFragment extends Fragment {

	private TextView mMoney_center_count_common_scope_text;
	private TextView mMoney_center_count_common_title_text;
	private TextView mMoney_center_count_common_count_text;
	private View mView;

	public WeeksScopeFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing a null root means the layout root's own layout parameters are ignored; the
		// InflateParams suppression on the class covers this.
		mView = inflater.inflate(R.layout.money_center_count_common, null);
		initView();
		initDate();
		return mView;
	}

	/** 初始化控件 */
	public void initView() {
		mMoney_center_count_common_scope_text = (TextView) mView.findViewById(R.id.money_center_count_common_scope_text);
		mMoney_center_count_common_title_text = (TextView) mView.findViewById(R.id.money_center_count_common_title_text);
		mMoney_center_count_common_count_text = (TextView) mView.findViewById(R.id.money_center_count_common_count_text);

	}

	/** 设置统计范围文字 */
	public void initDate() {
		mMoney_center_count_common_scope_text.setText("本周");
	}

	/** 更新数据 */
	public void updateDate(String title, String count) {
		mMoney_center_count_common_title_text.setText(title);
		mMoney_center_count_common_count_text.setText(count);
	}

}
