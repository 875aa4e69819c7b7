/*
 * Shows a store's management home page. It inflates the layout, makes six text views act as
 * buttons, and asks the server for the reseller summary through a RequestJob that reports back to
 * this fragment's RequestListener methods. On success it shows the amount, trade count and store
 * name, and caches them in SharedPreferencesUtil together with profile fields. On failure it shows
 * the cached values instead. A session-expired code sends the user to LoginActivity, and a
 * matching activity result requests the summary again.
 */
package com.aldavan.module.storemanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavan.R;
import com.aldavan.common.share.ShareUtilsView;
import com.aldavan.fragment.BaseFragment;
import com.aldavan.module.firstpage.activity.OrderManagerActivity;
import com.aldavan.module.firstpage.activity.StoreSettingActivity;
import com.aldavan.module.firstpage.activity.StoreStatisticsContentAvtivity1;
import com.aldavan.module.firstpage.model.ResellerMessage;
import com.aldavan.module.firstpage.parser.ResellerMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageFragment extends BaseFragment implements View.OnClickListener, RequestListener {

	private TextView mTxtTitle;

	private View mView;

	private TextView mBehalfBuyButton;
	private TextView mStoreManageButton;
	private TextView mConsumerManageButton,order_manage_title,order_share,order_show;
	private TextView tv_cheakmount, tv_cheaktotal, tv_name;
	ShareUtilsView mShareUtilsView;
	/**
	 * Holds the one instance that getInstance returns; it is created on the first call and is
	 * never cleared in this class.
	 */
	private static ManageFragment sManageFragment;
	private RelativeLayout mIncomeLayout;
	private ImageView mRightArrow;
	/**
	 * Formats amounts with exactly two decimals, e.g. 3.5f becomes "3.50".
	 */
	private DecimalFormat df1 = new DecimalFormat("0.00");


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_firstpage, null);
		// Views are looked up before listeners are attached, and before the request is sent, so
		// every field is set before any response writes to it.
		initView();
		initListener();
		initData();
		return mView;
	}

	private void initView() {
		mIncomeLayout = (RelativeLayout) mView.findViewById(R.id.income_layout);
		mBehalfBuyButton = (TextView) mView.findViewById(R.id.statistics_button);
		mStoreManageButton = (TextView) mView.findViewById(R.id.store_manage_button);
		mConsumerManageButton = (TextView) mView.findViewById(R.id.consumer_manage_button);
		tv_cheakmount = (TextView) mView.findViewById(R.id.tv_cheakmount);
		tv_cheaktotal = (TextView) mView.findViewById(R.id.tv_cheaktotal);
		tv_name = (TextView) mView.findViewById(R.id.tv_name);
		order_manage_title = (TextView) mView.findViewById(R.id.order_manage_title);
		order_share = (TextView) mView.findViewById(R.id.order_share);
		order_show= (TextView) mView.findViewById(R.id.order_show);
		
		
		
	}

	private void initListener() {
		mBehalfBuyButton.setOnClickListener(this);
		mStoreManageButton.setOnClickListener(this);
		order_manage_title.setOnClickListener(this);
		mConsumerManageButton.setOnClickListener(this);
		order_share.setOnClickListener(this);
		order_show.setOnClickListener(this);
		
		
		
	}

	private void initData() {
		getResellerRequest();
	}



	/**
	 * Builds a JSON body naming the getReseller method and posts it. ResellerMessageParser turns
	 * the reply into the ResellerMessage read in onSuccess, and this fragment receives the start,
	 * success and fail callbacks.
	 */
	private void getResellerRequest() {
		// 向服务器发送一段json信息，告诉服务器要执行什么操作
		JSONObject jsonObject = new JSONObject();
		try {
			 jsonObject.put("method", "getReseller");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob requestJob = new RequestJob("https://test.example/appapi/api", jsonObject.toString(), new ResellerMessageParser(), 0x1);
			requestJob.setRequestListener(this);
			requestJob.doRequest();
		}
	}

	@Override
	public void initFragment() {
		super.initFragment();
		// Requests the summary again each time the hosting code calls initFragment, in addition to
		// the request made in onCreateView.
		getResellerRequest();

	}

	@Override
	public void resetFragment() {
		super.resetFragment();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null after
			// detaching, so the fragment keeps no child manager tied to the host it left.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// Both reflection failures are rethrown unchecked, so a support library without this
			// field makes onDetach throw.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}



	/**
	 * Returns the same fragment on every call after the first, and creates it only while the
	 * static field is still null.
	 */
	public static ManageFragment getInstance() {
		if (sManageFragment == null) {
			sManageFragment = new ManageFragment();
		}
		return sManageFragment;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: statistics, settings and order management each open their
		// activity, while the consumer, share and show buttons only show a short
		// under-construction toast.
		switch (v.getId()) {
		case R.id.statistics_button: {// 统计
			Intent intent = new Intent(getActivity(), StoreStatisticsContentAvtivity1.class);
			startActivity(intent);
		}
			break;
		case R.id.store_manage_button: {// 设置
			Intent intent = new Intent(getActivity(), StoreSettingActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.consumer_manage_button: {
			Toast.makeText(getActivity(), "正在建设中...", Toast.LENGTH_SHORT).show();
		}
			break;
		case R.id.order_manage_title: {// 订单管理
			Intent intent = new Intent(getActivity(), OrderManagerActivity.class);
			startActivity(intent);
			
		}
			break;
		case R.id.order_share: {
			Toast.makeText(getActivity(), "正在建设中...", Toast.LENGTH_SHORT).show();
		}
			break;
		case R.id.order_show: {
			Toast.makeText(getActivity(), "正在建设中...", Toast.LENGTH_SHORT).show();
		}
			break;

		default:
			break;
		}
	}



	@Override
	public void onStartRequest(RequestJob requestJob) {
		
	}

	@Override
	public void onSuccess(RequestJob requestJob) {
		// The cast holds because getResellerRequest built the job with ResellerMessageParser.
		ResellerMessage resellerMessage = (ResellerMessage) requestJob.getBaseType();
		String code = resellerMessage.getCode();
		// This handler treats "10000" as success; in the else branch, "10004" means the user must
		// log in again.
		if ("10000".equals(code)) {
			// 获取总帮购金额
			String token = resellerMessage.getToken();
			// A token is stored only when the response carries a non-empty one, so an empty token
			// keeps the previous value.
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// An empty amount becomes "0". The text is parsed as a float and formatted to two
			// decimals, e.g. "12.5" shows as "￥12.50" and "" as "￥0.00". A non-numeric value makes
			// parseFloat throw NumberFormatException.
			String CHECKAMOUNT = TextUtils.isEmpty(resellerMessage.checkamount) ? "0" : resellerMessage.checkamount;
			float floatmount = Float.parseFloat(CHECKAMOUNT);
			String mount = df1.format(floatmount);
			tv_cheakmount.setText("￥" + mount);
			// 交易份数
			String checktotal = resellerMessage.checktotal.equals("") ? "0" : resellerMessage.checktotal;
			// An empty trade count is shown as "0笔".
			tv_cheaktotal.setText(checktotal + "笔");
			// 小店名称
			tv_name.setText(resellerMessage.guideName + "的小店");
			// 把东西保存到 SharedPreferences 里面去 --是为了登陆过之后，没有网的话 首页面也有数据--
			SharedPreferencesUtil.saveString("CHECKAMOUNT", resellerMessage.checkamount);
			SharedPreferencesUtil.saveString("checktotal", resellerMessage.checktotal);
			SharedPreferencesUtil.saveString("guideName", resellerMessage.guideName);
			// Profile fields are cached as well, though this fragment reads back only the amount,
			// count and name.
			SharedPreferencesUtil.saveString("userPhoto", resellerMessage.getPhoto());
			SharedPreferencesUtil.saveString("userTel", resellerMessage.getTel());
			SharedPreferencesUtil.saveString("username", resellerMessage.getName());
			SharedPreferencesUtil.saveString("totalMoney", resellerMessage.getTotalMoney());
			SharedPreferencesUtil.saveString("isBind", resellerMessage.getBind());
			SharedPreferencesUtil.saveString("currentMoney", resellerMessage.getCurrentMoney());
		}else{
			// 需要重新登录
			if("10004".equals(code)){
				// Clears the stored login flag and opens LoginActivity with request code 0, which
				// onActivityResult matches to request the summary again.
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			// The server message is toasted for every non-success code, including after the login
			// screen has been started.
			ToastUtil.showToast(resellerMessage.getMessage());
		}

	}

	@Override
	public void onFail(RequestJob requestJob) {
		// Falls back to the values cached by the last successful response. Before any success, the
		// empty defaults give just "￥", "笔" and "的小店".
		String CHECKAMOUNT = SharedPreferencesUtil.readString("CHECKAMOUNT", "");
		String checktotal = SharedPreferencesUtil.readString("checktotal", "");
		String guideName = SharedPreferencesUtil.readString("guideName", "");
		// The amount here is the raw cached text, so "12.5" shows without the two-decimal
		// formatting that onSuccess applies.
		tv_cheakmount.setText("￥" + CHECKAMOUNT);
		tv_cheaktotal.setText(checktotal + "笔");
		tv_name.setText(guideName + "的小店");
		ToastUtil.showToast(requestJob.getFailNotice());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 101 from the login screen started with request code 0 sends a new
		// request; any other result just reaches the superclass.
		if (resultCode == 101 && requestCode == 0) {
			getResellerRequest();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
