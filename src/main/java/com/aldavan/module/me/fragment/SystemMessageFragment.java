/*
 * Shows the system message list in a pull-to-refresh list hosted by MessageCenterActivity.
 * onCreateView inflates the layout, finds the list and the host activity, then attaches the
 * item-click handler; the list has no adapter until the host calls initAdapter with the messages.
 * Tapping an item passes its position to AppApplication.getYiDianWeiDuDePosition and opens
 * SystemMessageInfoActivity with that message as a Serializable extra. On resume the adapter is
 * told its data changed, so the rows redraw from the shared list when the user comes back.
 */
package com.aldavan.module.me.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.aldavan.R;
import com.aldavan.appApplication.AppApplication;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshBase.Mode;
import com.aldavan.framework.pullrefrash.PullToRefreshBase.OnRefreshListener;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.me.activity.MessageCenterActivity;
import com.aldavan.module.me.activity.SystemMessageInfoActivity;
import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyListMessage;
import com.aldavan.module.message.adapter.SystemMessageAdapter;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;

import java.io.Serializable;
import java.util.List;

/** 系统消息Fragment* */
public class SystemMessageFragment extends Fragment implements OnClickListener, RequestListener, OnRefreshListener<ListView> {
	private View mView;
	/**
	 * Set from getActivity, so the fragment must be hosted by MessageCenterActivity or the cast in
	 * initView throws ClassCastException.
	 */
	private MessageCenterActivity mMessageCenterActivity;
	private PullToRefreshListView mFragment_message_center_lv;// 列表数据
	private SystemMessageAdapter mSystemMessageAdapter;// 列表适配器

	/**
	 * Held by reference and also handed to the adapter; the item-click handler indexes into this
	 * same list.
	 */
	private List<MeMessageCenterSystemresponseBodyListMessage> mListSystemInfo;

	// 请求类型
	private static final int REQUEST_TICKETS_LIST = 0;
	private static final int REQUEST_TICKETS_NEXT_LIST = REQUEST_TICKETS_LIST + 1;

	public SystemMessageFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_message_system, null);
		initView();
		initDate();
		initListener();
		return mView;
	}

	/** 初始化控件 */
	public void initView() {

		mFragment_message_center_lv = (PullToRefreshListView) mView.findViewById(R.id.fragment_message_center_lv);
		mMessageCenterActivity = (MessageCenterActivity) getActivity();

	}

	/**
	 * Must be called after onCreateView, since it uses the list view found in initView. Mode.BOTH
	 * enables both pull-down and pull-up, each handled by onRefresh.
	 */
	public void initAdapter(List<MeMessageCenterSystemresponseBodyListMessage> listSystemInfo) {
		this.mListSystemInfo = listSystemInfo;

		// 绑定系统消息列表适配器
		mSystemMessageAdapter = new SystemMessageAdapter(getActivity(), mListSystemInfo);
		mFragment_message_center_lv.setAdapter(mSystemMessageAdapter);

		mFragment_message_center_lv.setMode(Mode.BOTH);
		mFragment_message_center_lv.setOnRefreshListener(this);

	}

	public void initDate() {

	}

	public void initListener() {

		mFragment_message_center_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The raw click position, which still includes the header offset, is passed on
				// before the detail screen opens.
				AppApplication.getYiDianWeiDuDePosition(position);

				// 列表带下拉头部，数据下标为 position - 1
				Intent intentSelf = new Intent(getActivity(), SystemMessageInfoActivity.class);
				// For example, tapping the first message gives position 1 and reads index 0. The
				// element must be Serializable for the cast to succeed.
				intentSelf.putExtra("MeMessageCenterSystemresponseBodyListMessage", (Serializable) mListSystemInfo.get(position - 1));

				startActivity(intentSelf);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onStartRequest(RequestJob job) {
	}

	@Override
	public void onSuccess(RequestJob job) {
	}

	@Override
	public void onFail(RequestJob job) {

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Onresume11111111");
		// 当返回该页面时 更新列表
		if (mSystemMessageAdapter != null) {
			System.out.println(AppApplication.getYiDianWeiDuDePosition(333333));
			mSystemMessageAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Neither branch reloads data; both only end the refresh indicator. A pull from the top
		// ends it after a 1000 ms delay, while a pull from the bottom ends it at once.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			Toast.makeText(getActivity(), "下拉刷新", 3000).show();
			mFragment_message_center_lv.postDelayed(new Runnable() {
				@Override
				public void run() {
					mFragment_message_center_lv.onRefreshComplete();
				}
			}, 1000);
		} else {
			Toast.makeText(getActivity(), "上拉加载更多", 3000).show();
			mFragment_message_center_lv.onRefreshComplete();
		}
	}
}
