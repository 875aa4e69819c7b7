/*
 * Shows a commission screen as a three-page ViewPager, with pages for today, this week and this
 * month, plus three dot indicators. onCreate finds the views, inflates the three pages, wires the
 * back button and sets the title, then attaches mPagerAdapter and MyListener. The adapter hands
 * out the prebuilt page views and labels each page as ViewPager creates it. MyListener moves the
 * highlighted dot to match the selected page.
 */
package com.aldavan.module.me.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;

import java.util.ArrayList;

/**
 * 我的佣金
 */
public class MyYongJinActivity extends BaseActivity implements View.OnClickListener,
		RequestListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private TextView mTxtTitle;

	private RelativeLayout mBtnBack;

	private ViewPager mViewPager;
	/**
	 * Holds the three page views in display order. A page's index in this list is its ViewPager
	 * position, so the order must match the 0, 1 and 2 cases in instantiateItem and
	 * onPageSelected.
	 */
	private ArrayList<View> mListPageview;
	private LayoutInflater inflater;
	private View mTodayView, mWeeksView, mMonthView;
	/**
	 * These fields are reassigned every time a page is instantiated. They point at the labels of
	 * whichever page was created last, not at one fixed page.
	 */
	private TextView mMoney_center_count_common_scope_text,
			mMoney_center_count_common_title_text,
			mMoney_center_count_common_count_text;

	/**
	 * One indicator dot per page, recolored by onPageSelected.
	 */
	private TextView mActivity_fanli_dot1, mActivity_fanli_dot2,
			mActivity_fanli_dot3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_yongjin);

		initView();
		initListener();
		initDate();
		// The adapter is attached only after initView, because its getCount reads mListPageview,
		// which initView creates. Attaching it earlier would read a null list.
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyListener());
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mActivity_fanli_dot1 = (TextView) findViewById(R.id.activity_fanli_dot1);
		mActivity_fanli_dot2 = (TextView) findViewById(R.id.activity_fanli_dot2);
		mActivity_fanli_dot3 = (TextView) findViewById(R.id.activity_fanli_dot3);

		mViewPager = (ViewPager) findViewById(R.id.activity_yongjin_viewpager);
		inflater = getLayoutInflater();
		// Each page is a separate inflation of the same layout, so all three share the same child
		// ids. Lookups must go through the specific page view rather than the activity. A null
		// parent leaves the view unattached so ViewPager can add it later.
		mTodayView = inflater.inflate(R.layout.money_center_count_common, null);
		mWeeksView = inflater.inflate(R.layout.money_center_count_common, null);
		mMonthView = inflater.inflate(R.layout.money_center_count_common, null);
		mListPageview = new ArrayList<View>();
		mListPageview.add(mTodayView);
		mListPageview.add(mWeeksView);
		mListPageview.add(mMonthView);
	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
	}

	public void initDate() {
		mTxtTitle.setText("我的佣金");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onStartRequest(RequestJob task) {
	}

	@Override
	public void onSuccess(RequestJob task) {
	}

	@Override
	public void onFail(RequestJob task) {
	}

	@Override
	public void onClick(View v) {
		// Only the back area registers this listener, so any other id falls through to default.
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		default:
			break;
		}
	}

	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mListPageview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		// Removes the page from the pager but keeps it in mListPageview. A later instantiateItem
		// re-adds the same view instance.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListPageview.get(position));
		}

		// Adds the cached page and sets its scope label by position (0 gives "今天", 1 gives "本周", 2
		// gives "本月") and the shared title. Because views are reused, the text is set again each
		// time a page is recreated. For example, swiping from page 0 to page 1 makes ViewPager
		// instantiate position 2 within its default one-page offscreen limit.
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListPageview.get(position));
			switch (position) {
			case 0:
				mMoney_center_count_common_scope_text = (TextView) mTodayView
						.findViewById(R.id.money_center_count_common_scope_text);
				mMoney_center_count_common_scope_text.setText("今天");
				mMoney_center_count_common_title_text = (TextView) mTodayView
						.findViewById(R.id.money_center_count_common_title_text);
				mMoney_center_count_common_title_text.setText("我的佣金");
				break;
			case 1:
				mMoney_center_count_common_scope_text = (TextView) mWeeksView
						.findViewById(R.id.money_center_count_common_scope_text);
				mMoney_center_count_common_scope_text.setText("本周");
				mMoney_center_count_common_title_text = (TextView) mWeeksView
						.findViewById(R.id.money_center_count_common_title_text);
				mMoney_center_count_common_title_text.setText("我的佣金");
				break;
			case 2:
				mMoney_center_count_common_scope_text = (TextView) mMonthView
						.findViewById(R.id.money_center_count_common_scope_text);
				mMoney_center_count_common_scope_text.setText("本月");
				mMoney_center_count_common_title_text = (TextView) mMonthView
						.findViewById(R.id.money_center_count_common_title_text);
				mMoney_center_count_common_title_text.setText("我的佣金");
				break;
			}
			// The returned view doubles as the key object checked by isViewFromObject.
			return mListPageview.get(position);
		}
	};

	@SuppressWarnings("deprecation")
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			System.out.println(position);
			// Exactly one dot gets the selected shape and the other two get the normal one.
			// Selecting page 1 marks dot 2 selected and dots 1 and 3 normal. A position outside 0
			// to 2 leaves all dots unchanged.
			switch (position) {
			case 0:
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_selected));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				break;
			case 1:
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_selected));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));

				break;
			case 2:
				mActivity_fanli_dot1.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot2.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_normal));
				mActivity_fanli_dot3.setBackground(getResources().getDrawable(
						R.drawable.shape_bg_lan_selected));

				break;
			}
		}
	}
}
