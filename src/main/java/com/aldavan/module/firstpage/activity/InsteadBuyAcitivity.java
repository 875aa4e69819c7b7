/*
 * Shows a paged list of scene tickets fetched from a JSON API and filtered by search text, product
 * type and city. On start it asks for a location fix and posts a 10-second timeout: whichever
 * comes first sets the city filter, loads page one and shuts location down. Every query goes
 * through doQueryScenesRequest, which updates the page counter, and then queryScenesRequest, which
 * sends the request. Results return through onSuccess or onFail, which replace or extend the list,
 * or undo the page step. A popup lets the user switch the city and reload.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.adapter.BuyticketAdapter;
import com.aldavan.module.buyticket.model.BuyticketInfo;
import com.aldavan.module.buyticket.model.TicketInfo;
import com.aldavan.module.buyticket.parser.BuyticketInfoParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsteadBuyAcitivity extends BaseActivity implements AMapLocationListener,Runnable, View.OnClickListener ,RequestListener, PullToRefreshBase.OnRefreshListener<ListView> {
	
	/**
	 * Request ids carried by each job: 0 restarts at page 1 and replaces the list; 1 asks for the
	 * next page and appends it.
	 */
	private static final int REQUEST_TICKETS_LIST = 0;
	private static final int REQUEST_TICKETS_NEXT_LIST = 1;

	/**
	 * Set in onStartRequest and checked before each new query so a job that is still running can
	 * be cancelled.
	 */
	private RequestJob mJob;
	
	/**
	 * Holds every page loaded so far; it is cleared only when a page-one response succeeds.
	 */
	private List<TicketInfo> mBuyticketList = new ArrayList<TicketInfo>();
	private BuyticketAdapter mBuyticketAdapter;
	private PullToRefreshListView mBuyticketListView;

	private TextView mTxtTitle;
	private RelativeLayout mLeftButton;

	private EditText mEditText;
	private TextView mSearchHintText;
	private Button mSearchButton;
	
	private RelativeLayout mGroupBuy;
	private RelativeLayout mSingleBuy;
	
	private TextView mGroupBuyText;
	private TextView mSingleBuyText;
	private ImageView mGroupBuyBottomLine;
	private ImageView mSingleBuyBottomLine;
	
	/**
	 * Sent as productType; the shown code only ever sets "2".
	 */
	private String mType;
	/**
	 * Current page number: raised before a next-page request and lowered again if that request
	 * fails, e.g. 3 loaded, pull up sends 4, failure leaves 3.
	 */
	private int mPageCount;
	private int mPageCount2;
	
	private RelativeLayout change_address_layout;
	private TextView show_address_tv;
	/** popup相关 **/
	AnimationSet mPopupAnimSet;
	private PopupWindow mPopupWindow;
	private View view_pop;
	private RelativeLayout rel_address_line1,rel_address_line2,rel_address_line3;
	private LinearLayout ll_address_line3;
	private TextView tv_present_address;
	boolean changeAddress = true;
	/**
	 * City filter; while empty, the "city" key is left out of the request.
	 */
	private String address = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initListener and initData use the views and adapter it
		// looks up.
		setContentView(R.layout.activity_insteadbuy);
		initView();
		initListener();
		initData();
	}

	/**
	 * Runs this activity's run() as the location timeout.
	 */
	private Handler handler=new Handler();
	private LocationManagerProxy aMapLocManager=null;
	private AMapLocation aMapLocation;
	private void initData() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for updates about every 2000 ms or 10 m, reported to
		// onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationData(
                "lbs", 2000, 10, this);
		// If no fix arrives within 10000 ms, run() falls back to no city and loads the list
		// anyway.
		handler.postDelayed(this, 10000);
		// No query is sent here; the first load comes from onLocationChanged or run().
		mType = "2";// 2 团队买票
		mTxtTitle.setText(R.string.ticket_buy);
		mBuyticketListView.setAdapter(mBuyticketAdapter);
		mBuyticketListView.setMode(PullToRefreshBase.Mode.BOTH);
		mBuyticketListView.setOnRefreshListener(this);
	}
	
	/**
	 * 查询请求
	 * @param requestId
	 * @param sceneName 查询
	 * @param productType 产品类型
	 */
	private void doQueryScenesRequest(int requestId, String sceneName,String productType) {
		// A job still running is cancelled and the pull indicator is reset before the new request
		// starts.
		if (mJob != null && mJob.getRequestTask().getStatus() == AsyncTask.Status.RUNNING) {
			mJob.cancelRequest();
			mBuyticketListView.onRefreshComplete();
		}
		// Example: three pages loaded, then a pull up gives page 4, while a search or top pull
		// goes back to 1.
		if (requestId == REQUEST_TICKETS_LIST) {
			// 重新查询
			mPageCount = 1;
		} else if (REQUEST_TICKETS_NEXT_LIST == requestId) {
			// 加载更多
			mPageCount++;
		} 
		queryScenesRequest(requestId, String.valueOf(mPageCount), sceneName,productType);
	}
	
	/**
	 * 产品查询主要调用方法
	 * @param requestId 
	 * @param pageNum
	 * @param sceneName 景点名称
	 */
	private void queryScenesRequest(int requestId, String pageNum,String sceneName,String productType) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The page size is fixed at 10; city and sceneName are added only when they are not
			// empty.
			jsonObject.put("method", "queryScenes");
			jsonObject.put("currentPage", pageNum);
			jsonObject.put("pageSize", "10");
			
			if(!TextUtils.isEmpty(address)){
				jsonObject.put("city", address);
			}
			
			jsonObject.put("isCurrent", "1");
			jsonObject.put("productType",productType);
			if(!TextUtils.isEmpty(sceneName)){
				jsonObject.put("sceneName", sceneName);
			}
			
		} catch (JSONException e1) {
			// On a JSON error the object built so far is still sent.
			e1.printStackTrace();
		}
		if(jsonObject!=null){
			// The job reports back through this activity's RequestListener methods, and its
			// request id tells them whether to replace or append.
			RequestJob job = new RequestJob("https://test.example/appapi/api", jsonObject.toString(), new BuyticketInfoParser(), 1);
			job.setRequestListener(this);
			job.setRequestId(requestId);
			job.doRequest();
		}
	}
	
	private void initView() {
		this.mTxtTitle = (TextView) findViewById(R.id.top_title);
		this.mLeftButton = (RelativeLayout) findViewById(R.id.left_top_button);

		mEditText = (EditText)findViewById(R.id.search_order);
		mSearchHintText = (TextView)findViewById(R.id.search_text);
		mSearchButton = (Button)findViewById(R.id.search_button);
		
		mGroupBuy = (RelativeLayout)findViewById(R.id.group_buy);
		mSingleBuy = (RelativeLayout)findViewById(R.id.single_buy);

		mGroupBuyText = (TextView)findViewById(R.id.group_buy_text);
		mSingleBuyText = (TextView)findViewById(R.id.single_buy_text);
		
		mGroupBuyBottomLine = (ImageView)findViewById(R.id.group_buy_bottom_line);
		mSingleBuyBottomLine = (ImageView)findViewById(R.id.single_buy_bottom_line);
		
		mBuyticketAdapter = new BuyticketAdapter(this);
		mBuyticketListView = (PullToRefreshListView)findViewById(R.id.ticket_list);
		
		change_address_layout=(RelativeLayout)findViewById(R.id.change_address_layout);
		show_address_tv=(TextView)findViewById(R.id.show_address_tv);
		
		// The popup content is inflated once and reused by each showPop; its row listeners are set
		// in initListener.
		view_pop = View.inflate(this, R.layout.pop_choose_address_window, null);
		rel_address_line1 = (RelativeLayout)view_pop.findViewById(R.id.rel_address_line1);
		rel_address_line2 = (RelativeLayout)view_pop.findViewById(R.id.rel_address_line2);
		rel_address_line3 = (RelativeLayout)view_pop.findViewById(R.id.rel_address_line3);
		ll_address_line3 = (LinearLayout)view_pop.findViewById(R.id.ll_address_line3);
		tv_present_address = (TextView)view_pop.findViewById(R.id.tv_present_address);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener(){
		mLeftButton.setOnClickListener(this);
		mGroupBuy.setOnClickListener(this);
		mSingleBuy.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		change_address_layout.setOnClickListener(this);
		rel_address_line1.setOnClickListener(this);
		rel_address_line2.setOnClickListener(this);
		rel_address_line3.setOnClickListener(this);
		ll_address_line3.setOnClickListener(this);
		mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
                // Enter starts a fresh search on the trimmed text, and returning true consumes the
                // key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                	doQueryScenesRequest(REQUEST_TICKETS_LIST,mEditText.getText().toString().trim(),mType);
                    return true;
                }
                return false;
            }
        });
		
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override 
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(
					CharSequence charSequence, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(
					Editable editable) {
				// Typing only hides the hint; emptying the box shows the hint and reloads the list
				// without a name filter.
				if (mEditText.length() > 0) {
					mSearchHintText.setVisibility(View.GONE);
				} else {
					mSearchHintText.setVisibility(View.VISIBLE);
					doQueryScenesRequest(REQUEST_TICKETS_LIST, "", mType);
				}
			}
		});
	}
	
	@Override
	public void onRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Mode BOTH (set in initData) allows both pulls: from the top reloads page one, from the
		// bottom loads the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 顶部刷新
			doQueryScenesRequest(REQUEST_TICKETS_LIST,mEditText.getText().toString().trim(),mType);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// 底部刷新
			doQueryScenesRequest(REQUEST_TICKETS_NEXT_LIST,mEditText.getText().toString().trim(),mType);
		}
	}
	
	@Override
	public void onStartRequest(RequestJob job) {
		mJob = job;
	}

	@Override
	public void onSuccess(RequestJob job) {
		BuyticketInfo buyticketInfo = (BuyticketInfo)job.getBaseType();
		String code = buyticketInfo.getCode();
		// Only code "10000" stores a returned token and updates the list.
		if("10000".equals(code)){
			String token = buyticketInfo.getToken();
			if(!TextUtils.isEmpty(token)){
				SharedPreferencesUtil.saveString("token", token);
			}
			if(job.getRequestId()==REQUEST_TICKETS_LIST){
				mBuyticketList.clear();
			}
			mBuyticketList.addAll(buyticketInfo.getTicketInfos());
			// An empty result hides the list; INVISIBLE keeps its space in the layout.
			if(mBuyticketList.size()>0){
				mBuyticketAdapter.setProductType(mType);
				mBuyticketAdapter.setList(mBuyticketList);
				mBuyticketAdapter.notifyDataSetChanged();
				mBuyticketListView.setVisibility(View.VISIBLE);
			}else{
				mBuyticketListView.setVisibility(View.INVISIBLE);
			}
		}else{
			// Code "10004" clears loginFlag and opens LoginActivity with request 1;
			// onActivityResult reloads when it returns result 101.
			if("10004".equals(code)){
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(this,LoginActivity.class); 
				startActivityForResult(intent, 1);
			}
			ToastUtil.showToast(buyticketInfo.getMessage());
		}
		// Any other code on a next-page request undoes the page step, so the next pull asks for
		// the same page.
		if (!"10000".equals(code) && job.getRequestId() == REQUEST_TICKETS_NEXT_LIST) {
			mPageCount--;
		}
		mBuyticketListView.onRefreshComplete();
	}

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
		// A failed next-page request also undoes the page step.
		if (job.getRequestId() == REQUEST_TICKETS_NEXT_LIST) {
			mPageCount--;
		}
		mBuyticketListView.onRefreshComplete();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 101 for request 1 (the login opened in onSuccess) reloads page one.
		if(101==resultCode&&1==requestCode){
			doQueryScenesRequest(REQUEST_TICKETS_LIST,mEditText.getText().toString().trim(),mType);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_button:
			doQueryScenesRequest(REQUEST_TICKETS_LIST,mEditText.getText().toString().trim(),mType);
			break;
		case R.id.change_address_layout:
			showPop();
			break;
		case R.id.group_buy:
			// The group tab sets type "2", highlights itself, shows its underline and reloads page
			// one.
			mType = "2";
			mGroupBuyText.setTextColor(Color.parseColor("#1db2f6"));
			mSingleBuyText.setTextColor(Color.parseColor("#979797"));
			mGroupBuyBottomLine.setVisibility(View.VISIBLE);
			mSingleBuyBottomLine.setVisibility(View.GONE);
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(),mType);
			break;
		case R.id.single_buy:
			// The single tab only shows a toast; mType and the list stay as they are.
			Toast.makeText(this, "正在建设中...", Toast.LENGTH_LONG).show();
			break;
		case R.id.left_top_button:
			finish();
			break;
		case R.id.rel_address_line1:
			// Each fixed city row closes the popup, shows its own label, sets address to a fixed
			// city name and reloads page one.
			mPopupWindow.dismiss();
			TextView tv_status_1 = (TextView) view_pop.findViewById(R.id.tv_status_1);
			show_address_tv.setText(tv_status_1.getText().toString());
			address = "湘西土家族苗族自治州";
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(),mType);
			break;
		case R.id.rel_address_line2:
			mPopupWindow.dismiss();
			TextView tv_status_2 = (TextView) view_pop.findViewById(R.id.tv_status_2);
			show_address_tv.setText(tv_status_2.getText().toString());
			address = "张家界市";
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(),mType);
			break;
		case R.id.rel_address_line3:
			mPopupWindow.dismiss();
			TextView tv_status_3 = (TextView) view_pop.findViewById(R.id.tv_status_3);
			show_address_tv.setText(tv_status_3.getText().toString());
			address = "三亚市";
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(),mType);
			break;
		case R.id.ll_address_line3:			
			mPopupWindow.dismiss();
			// The located-city row uses the city name that onLocationChanged wrote into
			// tv_present_address.
			show_address_tv.setText(tv_present_address.getText().toString());
			address = tv_present_address.getText().toString();
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(),mType);
			break;
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}
	
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored, so the pending timeout still decides.
		if(location !=null){
			// Once this is non-null, run() does nothing when the timeout fires.
			aMapLocation = location;// 判断超时机制
			 Double geoLat = location.getLatitude();
             Double geoLng = location.getLongitude();
             String cityCode = "";
             String desc = "";
             Bundle locBundle = location.getExtras();
             if (locBundle != null) {
                 cityCode = locBundle.getString("citycode");
                 desc = locBundle.getString("desc");
             }
             String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                     + "\n精    度    :" + location.getAccuracy() + "米"
                     + "\n定位方式:" + location.getProvider() + "\n定位时间:"
                     + "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
                     + location.getProvince() + "\n市:" + location.getCity()+"\n区(县):" +  location.getDistrict() +"\n区域编码:"+ location.getAdCode());
             // An empty city name is treated as a failed fix: the located-city row is hidden and
             // the city filter is cleared.
             if(TextUtils.isEmpty(location.getCity())){
            	 //可能因为网络发起位置请求不能定位，隐藏二级地址按钮
        		show_address_tv.setText("定位失败");
        		ll_address_line3.setVisibility(View.GONE);
        		address = "";
        	}else{
        		show_address_tv.setText(location.getCity());
        		tv_present_address.setText(location.getCity());
				ll_address_line3.setVisibility(View.VISIBLE);
				address = location.getCity();
        	}
			// Loads the first page with the new filter, then stops location so this path runs
			// once.
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(),mType);
			stopLocation();
		}
	}


	@Override
	public void run() {
		// Runs only if no fix has arrived.
		if(aMapLocation==null){
			//可能因为网络发起位置请求不能定位，隐藏二级地址按钮
			show_address_tv.setText("定位失败");
			ll_address_line3.setVisibility(View.GONE);
			address = "";
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(),mType);
			stopLocation();
		}
	}
	
	/**
	 * 移除定位请求
	 */
	private void stopLocation(){
		// Removes this listener, then destroys the manager; setting it to null makes later calls,
		// such as the one from onDestroy, do nothing.
		if(aMapLocManager!=null){
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager=null;
	}

	@Override
	protected void onDestroy() {
		// Removes the pending timeout so run() cannot touch views or start a query after the
		// activity is destroyed.
		handler.removeCallbacks(this);
		stopLocation();
		super.onDestroy();
	}
	
	public void showPop() {
		/**
		 * 第四个：表示是否获取焦点
		 */
		mPopupWindow = new PopupWindow(view_pop,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Giving the popup a background lets a touch outside it dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());

		// Scales from 0 to full size around the view centre while fading in, both over 500 ms;
		// AnimationSet(false) keeps each animation's own interpolator.
		ScaleAnimation animScale = new ScaleAnimation(0, 1.0f, 0, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animScale.setDuration(500);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1.0f);
		alphaAnim.setDuration(500);

		mPopupAnimSet = new AnimationSet(false);
		mPopupAnimSet.addAnimation(animScale);
		mPopupAnimSet.addAnimation(alphaAnim);

		view_pop.startAnimation(mPopupAnimSet);

		// Shown below the address bar, 10 px down.
		mPopupWindow.showAsDropDown(change_address_layout, 0, 10);
	}
}
