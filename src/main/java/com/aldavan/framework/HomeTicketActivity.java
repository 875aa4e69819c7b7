/*
 * Holds the three tab fragments in one array indexed by the TAB_ constants, with TAGS at the same
 * indexes so fragments restored after recreation are found again instead of duplicated. onCreate
 * binds views, prepares fragments and shows the first tab before looking at the launch intent.
 * showTab is the only place tabs change: it hides the old tab, shows or adds the new one, runs the
 * transaction at once and then refreshes. The back key finishes the screen only on a second press
 * within EXIT_INTERVAL.
 */
package com.aldavan.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.aldavan.R;
import com.aldavan.fragment.BaseFragment;
import com.aldavan.module.firstpage.activity.OrderManagerActivity;
import com.aldavan.module.firstpage.fragment.HomePageFragment;
import com.aldavan.module.me.activity.BusinessInformationActivity;
import com.aldavan.module.ordermanage.fragment.HotProductFragment;
import com.aldavan.module.storemanage.fragment.ManageFragment;
import com.aldavan.util.ToastUtil;

/**
 * 主界面：底部页签 首页 / 管理 / 当地热点 / 我的
 * 前三个页签是 Fragment，切换时只显示、隐藏（各页签保留自己的状态）；显示时 initFragment，隐藏时 resetFragment。
 * “我的”打开导游信息。带 extra type=order 启动时（支付完成后）打开订单管理。
 */
public class HomeTicketActivity extends BaseActivity implements View.OnClickListener {

	private static final int TAB_FIRSTPAGE = 0;
	private static final int TAB_MANAGE = 1;
	private static final int TAB_HOT = 2;
	/**
	 * Indexed by the TAB_ constants; each tag is how initFragments finds a fragment again after
	 * the activity is recreated.
	 */
	private static final String[] TAGS = { "firstpage", "manage", "hot" };
	/**
	 * Milliseconds within which a second back press closes the screen.
	 */
	private static final long EXIT_INTERVAL = 2000;

	private BaseFragment[] mFragments = new BaseFragment[3];
	private RadioButton[] mRadioButtons = new RadioButton[3];
	/**
	 * -1 means no tab is shown yet, so the first showTab has nothing to hide or reset.
	 */
	private int mCurrentTab = -1;
	/**
	 * Starts at 0, so the first back press is always far enough from it and only shows the toast.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeforticket);
		initView();
		initFragments();
		showTab(TAB_FIRSTPAGE);
		// After recreation getIntent still returns the launching intent, so checking it again
		// would open order management a second time.
		if (savedInstanceState == null) {
			showOrders(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return this newest intent rather than the one that first
		// launched the screen.
		setIntent(intent);
		showOrders(intent);
	}

	private void initView() {
		RelativeLayout firstpageLayout = (RelativeLayout) findViewById(R.id.radio_firstpage_layout);
		RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.radio_message_layout);
		RelativeLayout buyticketLayout = (RelativeLayout) findViewById(R.id.radio_buyticket_layout);
		RelativeLayout meLayout = (RelativeLayout) findViewById(R.id.radio_me_layout);
		// The message and buyticket views in the layout stand for the manage and hot tabs; the me
		// entry has no radio button because it opens another screen instead of a tab.
		mRadioButtons[TAB_FIRSTPAGE] = (RadioButton) findViewById(R.id.radio_firstpage_button);
		mRadioButtons[TAB_MANAGE] = (RadioButton) findViewById(R.id.radio_message_button);
		mRadioButtons[TAB_HOT] = (RadioButton) findViewById(R.id.radio_buyticket_button);
		firstpageLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		buyticketLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
	}

	/**
	 * 每个主界面用自己的页签实例；界面重建时沿用 FragmentManager 恢复出来的那些
	 */
	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		// A null result means the fragment was not restored and is created fresh below.
		for (int i = 0; i < TAGS.length; i++) {
			mFragments[i] = (BaseFragment) fm.findFragmentByTag(TAGS[i]);
		}
		if (mFragments[TAB_FIRSTPAGE] == null) {
			mFragments[TAB_FIRSTPAGE] = new HomePageFragment();
		}
		if (mFragments[TAB_MANAGE] == null) {
			mFragments[TAB_MANAGE] = new ManageFragment();
		}
		if (mFragments[TAB_HOT] == null) {
			mFragments[TAB_HOT] = new HotProductFragment();
		}
		// Every fragment already added, which after recreation means the restored ones, is hidden
		// so that nothing is visible until showTab; with mCurrentTab still -1, showTab itself
		// hides nothing.
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			if (mFragments[i].isAdded()) {
				ft.hide(mFragments[i]);
			}
		}
		ft.commit();
	}

	/**
	 * 第一次显示时加入页签（它在 onCreateView 里自己加载数据），以后再显示时调用 initFragment 刷新
	 */
	private void showTab(int index) {
		// Reselecting the visible tab returns early, so neither resetFragment nor initFragment
		// runs for it.
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The outgoing tab is hidden, not removed, so it keeps its views and state, and is told to
		// reset.
		if (mCurrentTab >= 0) {
			ft.hide(mFragments[mCurrentTab]);
			mFragments[mCurrentTab].resetFragment();
		}
		BaseFragment fragment = mFragments[index];
		// Read before committing: a tab added for the first time loads its own data, so only an
		// already-added tab needs initFragment.
		boolean added = fragment.isAdded();
		if (added) {
			ft.show(fragment);
		} else {
			ft.add(R.id.center_frame, fragment, TAGS[index]);
		}
		ft.commit();
		// Applies the commit now so the fragment is shown or created before initFragment runs on
		// it.
		getSupportFragmentManager().executePendingTransactions();
		if (added) {
			fragment.initFragment();
		}
		mCurrentTab = index;
		// Radio buttons are checked by hand to match the tab index, unchecking all the others.
		for (int i = 0; i < mRadioButtons.length; i++) {
			mRadioButtons[i].setChecked(i == index);
		}
	}

	private void showOrders(Intent intent) {
		// Constant-first equals handles a missing extra; type order switches to the manage tab and
		// then opens order management above it.
		if (intent != null && "order".equals(intent.getStringExtra("type"))) {
			showTab(TAB_MANAGE);
			startActivity(new Intent(this, OrderManagerActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_firstpage_layout:
			showTab(TAB_FIRSTPAGE);
			break;
		case R.id.radio_message_layout:
			showTab(TAB_MANAGE);
			break;
		case R.id.radio_buyticket_layout:
			showTab(TAB_HOT);
			break;
		// Opens a separate screen and leaves the current tab unchanged.
		case R.id.radio_me_layout:
			startActivity(new Intent(this, BusinessInformationActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Example: presses at 10000 ms and 11500 ms differ by 1500, within 2000, so the second
		// finishes; a second press at 12500 ms instead restarts the wait and shows the toast
		// again.
		if (now - mExitTime > EXIT_INTERVAL) {
			mExitTime = now;
			ToastUtil.showToast(R.string.toast_system_exit);
		} else {
			finish();
		}
	}
}
