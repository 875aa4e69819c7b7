/*
 * Shows the home tab: binds six service buttons and the three store-statistics views, then sends
 * two JSON API requests, "getReseller" and "getWebsite". Both replies come back through the
 * RequestListener callbacks, and onSuccess routes them by request id. On a success code the
 * handlers save the token and the returned values to shared preferences, and the reseller reply
 * also fills the statistics views. Code "10004" clears the login flag and opens LoginActivity for
 * a result, and onActivityResult repeats the matching request when that screen returns 101. When a
 * request fails, the last saved statistics are shown instead.
 */
package com.aldavan.module.firstpage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.fragment.BaseFragment;
import com.aldavan.module.firstpage.activity.ExplainActivity;
import com.aldavan.module.firstpage.activity.InsteadBuyAcitivity;
import com.aldavan.module.firstpage.activity.InsteadShowBuyAcitivity;
import com.aldavan.module.firstpage.model.ResellerMessage;
import com.aldavan.module.firstpage.model.StoreStatisticsMessage;
import com.aldavan.module.firstpage.parser.ResellerMessageParser;
import com.aldavan.module.firstpage.parser.StoreStatisticsMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, RequestListener {
	private View mView;
	private TextView mTicketBtn;
	private TextView mPlayBtn;
	private TextView mTravelBtn;
	private TextView mTrafficBtn;
	private TextView mHotelBtn;
	private TextView mSpecialBtn;
	private TextView store_name;//店铺名称
	private TextView lead_group_count;//带团数量
	private TextView service_count;//服务数量
	/**
	 * Single instance created and returned by getInstance; being static, it outlives any one host
	 * Activity.
	 */
	private static HomePageFragment sFirstPageFragment;
	/**
	 * Request ids set on each RequestJob and used as switch keys in onSuccess; REQUEST_RESELLER
	 * also serves as the login-screen request code for the reseller retry, while the website retry
	 * uses 200.
	 */
	private static final int REQUEST_RESELLER = 0;// 门店统计
	private static final int REQUEST_WEBSITE = 1;// 微官网
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first, because initListener and initData read the view fields it
		// assigns.
		mView = inflater.inflate(R.layout.fragment_homepage_layout, null);
		initView();
		initListener();
		initData();
		return mView;
	}

	private void initView(){
		lead_group_count = (TextView)mView.findViewById(R.id.lead_group_count);
		service_count = (TextView)mView.findViewById(R.id.service_count);
		store_name = (TextView)mView.findViewById(R.id.store_name);
		mTicketBtn = (TextView)mView.findViewById(R.id.ticket_btn);
		mPlayBtn = (TextView)mView.findViewById(R.id.play_btn);
		mTravelBtn = (TextView)mView.findViewById(R.id.travel_btn);
		mTrafficBtn = (TextView)mView.findViewById(R.id.traffic_btn);
		mHotelBtn = (TextView)mView.findViewById(R.id.hotel_btn);
		mSpecialBtn = (TextView)mView.findViewById(R.id.special_btn);
	}
	
	private void initListener(){
		mTicketBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mTravelBtn.setOnClickListener(this);
		mTrafficBtn.setOnClickListener(this);
		mHotelBtn.setOnClickListener(this);
		mSpecialBtn.setOnClickListener(this);
	}
	
	private void initData(){
		getResellerRequest();
		doGetWebsite();
	}
	
	/**
	 * The body is {"method":"getWebsite"}, the reply is parsed by StoreStatisticsMessageParser,
	 * and the result reaches dealWebsite through onSuccess.
	 */
	private void doGetWebsite(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "getWebsite");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", jsonObject.toString(), new StoreStatisticsMessageParser(), 1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_WEBSITE);
			job.doRequest();
		}
	}
	
	/**
	 * The body is {"method":"getReseller"}, the reply is parsed by ResellerMessageParser, and the
	 * result reaches dealReseller.
	 */
	private void getResellerRequest(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "getReseller");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", jsonObject.toString(), new ResellerMessageParser(), 1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_RESELLER);
			job.doRequest();
		}
	}
	/**
	 * Only the reseller statistics are refreshed here; the website URL is fetched only from
	 * onCreateView or after a re-login.
	 */
	@Override
	public void initFragment() {
		super.initFragment();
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
			// Clears Fragment's private child fragment manager through reflection, so the next
			// attach does not keep the old one; if that field name is absent, detaching throws a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Created lazily on the first call and reused afterwards, so every caller gets the same
	 * fragment.
	 */
	public static HomePageFragment getInstance() {
		if (sFirstPageFragment == null) {
			sFirstPageFragment = new HomePageFragment();
		}
		return sFirstPageFragment;
	}

	@Override
	public void onClick(View v) {
		// Shared only by the four ExplainActivity cases; the ticket and play cases build their own
		// intents.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ticket_btn:
			startActivity(new Intent(getActivity(), InsteadBuyAcitivity.class));
			break;
		case R.id.play_btn:
			String cityId = SharedPreferencesUtil.readString("sceneId", "");
			startActivity(new Intent(getActivity(), InsteadShowBuyAcitivity.class));
			break;
		case R.id.travel_btn:
			// ExplainActivity receives a "title" and a "content" extra; the hotel, traffic and
			// special cases follow the same pattern with their own text.
			intent.setClass(getActivity(), ExplainActivity.class);
			intent.putExtra("title", "本地游");
			intent.putExtra("content", "以当地景区为核心，提供多样式、个性化、全覆盖的旅游目的地一日游及多日游线路产品，实现全方位、多层次的本地化旅游特色线路定制");
			startActivity(intent);
			break;
		case R.id.hotel_btn:
			intent.setClass(getActivity(), ExplainActivity.class);
			intent.putExtra("title", "本地住宿");
			intent.putExtra("content", "提供旅游目的地内各类酒店、客栈详实分类信息，全面满足游客的多样性住宿要求。");
			startActivity(intent);
			break;
		case R.id.traffic_btn:
			intent.setClass(getActivity(), ExplainActivity.class);
			intent.putExtra("title", "本地交通");
			intent.putExtra("content", "为游客在旅游目的地范围内的自驾游、自助游提供最贴合实际的本地化汽车租赁信息，完美解决游客在当地旅游过程中“最后一公里”的出行难题。");
			startActivity(intent);
			break;
		case R.id.special_btn:
			intent.setClass(getActivity(), ExplainActivity.class);
			intent.putExtra("title", "本地特产");
			intent.putExtra("content", "全面搜罗旅游目的地真正本土化的各类特产资源，提供最地道、最实惠的土特产商家信息。");
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	@Override
	public void onStartRequest(RequestJob job) {
		
	}

	@Override
	public void onSuccess(RequestJob job) {
		// The id is the one set when the job was built; any other id is ignored.
		switch (job.getRequestId()) {
		case REQUEST_RESELLER:
			dealReseller(job);
			break;
		case REQUEST_WEBSITE:
			dealWebsite(job);
			break;
		default:
			break;
		}
	}

	private void dealWebsite(RequestJob job){
		// The cast relies on the REQUEST_WEBSITE job having been built with
		// StoreStatisticsMessageParser.
		StoreStatisticsMessage message = (StoreStatisticsMessage)job.getBaseType();
		String code = message.getCode();
		// A token is saved only when it is non-empty, so an earlier saved token stays in place
		// otherwise.
		if ("10000".equals(code)) {// 成功
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			SharedPreferencesUtil.saveString("websiteUrl", message.getUrl());
		} else {
			// Request code 200 makes onActivityResult rerun doGetWebsite after login; the server
			// message is toasted for every non-success code, including 10004.
			if ("10004".equals(code)) {// 重新登录
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 200);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}
	
	private void dealReseller(RequestJob job){
		// The cast relies on the REQUEST_RESELLER job having been built with
		// ResellerMessageParser.
		ResellerMessage resellerMessage = (ResellerMessage)job.getBaseType();
		String code = resellerMessage.getCode();
		if ("10000".equals(code)) {// 成功
			String token = resellerMessage.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			store_name.setText(resellerMessage.guideName);
			// A checktotal holding the text "null" is shown as "0", for example "null" becomes "0"
			// and "12" stays "12"; the saved preference below keeps the raw value.
			lead_group_count.setText("null".equals(resellerMessage.checktotal) ? "0" : resellerMessage.checktotal);
			service_count.setText(resellerMessage.checkednum);
			// These values are cached so onFail can show them when a later request fails.
			SharedPreferencesUtil.saveString("guideName", resellerMessage.guideName);
			SharedPreferencesUtil.saveString("checktotal", resellerMessage.checktotal );
			SharedPreferencesUtil.saveString("checkednum", resellerMessage.checkednum);
			SharedPreferencesUtil.saveString("userPhoto", resellerMessage.getPhoto());
			SharedPreferencesUtil.saveString("userTel", resellerMessage.getTel());
			SharedPreferencesUtil.saveString("username", resellerMessage.getName());
			SharedPreferencesUtil.saveString("totalMoney", resellerMessage.getTotalMoney());
			SharedPreferencesUtil.saveString("isBind", resellerMessage.getBind());
			SharedPreferencesUtil.saveString("currentMoney", resellerMessage.getCurrentMoney());
		} else {
			if ("10004".equals(code)) {// 重新登录
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Request code REQUEST_RESELLER (0) makes onActivityResult call getResellerRequest
				// again after login.
				startActivityForResult(intent, REQUEST_RESELLER);
			}
			ToastUtil.showToast(resellerMessage.getMessage());
		}
	}
	
	
	@Override
	public void onFail(RequestJob job) {
		// Runs for either request id and shows cached statistics; before any successful reply the
		// defaults give an empty name and "0" counts.
		String guideName = SharedPreferencesUtil.readString("guideName", "");
		String checktotal = SharedPreferencesUtil.readString("checktotal", "0");
		String checkednum = SharedPreferencesUtil.readString("checkednum", "0");
		store_name.setText(guideName);
		lead_group_count.setText(checktotal);
		service_count.setText(checkednum);
		ToastUtil.showToast(job.getFailNotice());
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 101 from the login screen starts a retry; any other result leaves the
		// data as it is.
		if (resultCode == 101) {
			if (requestCode == REQUEST_RESELLER) {
				getResellerRequest();
			} else if (requestCode == 200) {
				doGetWebsite();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
