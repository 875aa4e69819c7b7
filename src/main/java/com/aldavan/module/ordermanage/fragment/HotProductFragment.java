/*
 * Shows a paged, searchable list of ticket products, filtered by product type and city and loaded
 * from a remote JSON API. When the view is first created it starts an AMap location request with a
 * 12-second fallback. Either the first fix or, if no fix came, the timeout sets the city and loads
 * page 1. Tab clicks, the search button, Enter, pull gestures and the city popup all go through
 * doQueryScenesRequest, which manages the page counter and cancels any job still running. Results
 * come back through the RequestListener callbacks, which fill the shared ticket list and the
 * adapter.
 */
package com.aldavan.module.ordermanage.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.aldavan.R;
import com.aldavan.fragment.BaseFragment;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the location, timeout (Runnable), click, request, refresh and item-click callbacks
 * itself, so every listener registered in initData and initListener is this fragment. One instance
 * is shared through getInstance.
 */
public class HotProductFragment extends BaseFragment implements AMapLocationListener,Runnable,View.OnClickListener,RequestListener,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	private TextView mTxtTitle;
	private RelativeLayout mLeftButton;
	
	private EditText mEditText;
	private TextView mSearchHintText;
	private Button mSearchButton;
	
	private RelativeLayout mGroupBuy;
	private ImageView mGroupBuyBottomLine;
	private RelativeLayout mSingleBuy;
	private ImageView mSingleBuyBottomLine;
	private TextView mGroupBuyText;
	private TextView mSingleBuyText;
	
	private BuyticketAdapter mBuyticketAdapter;
	private PullToRefreshListView mBuyticketListView;
    /**
     * Accumulates tickets across pages. It is cleared only when a page-1 response comes back with
     * code "10000".
     */
    private List<TicketInfo> mBuyticketList = new ArrayList<TicketInfo>();
	/**
	 * The job last reported by onStartRequest. doQueryScenesRequest cancels it if it is still
	 * running before starting a new one.
	 */
	private RequestJob mJob;
	/**
	 * One-based page of the latest request. It is reset to 1 for a fresh list, incremented for a
	 * next page, and decremented when that next page fails. Example: with pages 1 to 3 shown, a
	 * pull from the end asks for 4; if that fails the counter goes back to 3, so the next pull
	 * asks for 4 again.
	 */
	private int mPageCount;
	
	private PopupWindow mPopupWindow;
	AnimationSet mPopupAnimSet;
	
	//定位
	private ImageView iv_address_changed;
	private RelativeLayout change_address_layout;
	private TextView show_address_tv;
	private View view_pop;
	private RelativeLayout rel_address_line1;
	private RelativeLayout rel_address_line2;
	private LinearLayout ll_address_line3;
	private TextView tv_present_address;
	
	/**
	 * Product type sent with every query and passed to the adapter on success: "2" for the group
	 * tab, which is the default set in initData, and "1" for the single tab.
	 */
	private String mType;
	private Handler handler=new Handler();
	private LocationManagerProxy aMapLocManager=null;
	/**
	 * Stays null until the first non-null fix arrives. run() checks it to decide whether the
	 * timeout fallback applies.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时  
	/**
	 * City filter for queries. When it is empty, the city key is left out of the request.
	 */
	private String address="";//城市
	
	/**
	 * Request ids that tell onSuccess and onFail whether a response replaces the list with page 1
	 * or appends a next page.
	 */
	private static final int REQUEST_TICKETS_LIST = 0;
	private static final int REQUEST_TICKETS_NEXT_LIST = 1;
	/**
	 * Holds the shared instance that getInstance returns and onDetach clears.
	 */
	static HotProductFragment sMessageFragment;
	/**
	 * Inflated once and returned again by later onCreateView calls, so views, listeners and the
	 * location request are set up only once per instance.
	 */
	private View mView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		// Clearing the box on each resume also fires the TextWatcher, which shows the hint again.
		// mEditText is already set here because onCreateView runs before onResume.
		mEditText.setText("");
		super.onResume();
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView != null) {
			// A view can have only one parent, so the cached view is removed from its old
			// container before it is returned.
			if ((ViewGroup) mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
			return mView;
		}
		mView = inflater.inflate(R.layout.activity_insteadbuy, null);
		// initView must run first, because initListener and initData use the views it looks up.
		initView();
		initListener();
		initData();
		return mView;
	}
	
	private void initData() {
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Requests updates every 2000 ms or 10 m, with this fragment as the listener. The first
		// non-null fix stops them in onLocationChanged.
		aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		// run() is posted to this Handler and executes once after 12000 ms.
		handler.postDelayed(this,12000); //设置超过12秒还没有定位到就停止定位
		
		mType = "2";
		
		mTxtTitle.setText(R.string.hot_product);
		
		mBuyticketListView.setAdapter(mBuyticketAdapter);
		// BOTH enables pulling from the top to reload page 1 and from the bottom to load the next
		// page; see onRefresh.
		mBuyticketListView.setMode(PullToRefreshBase.Mode.BOTH);
		mBuyticketListView.setOnRefreshListener(this);
	}
	
	private void doQueryScenesRequest(int requestId, String searchText, String type) {
		// Only one query is kept in flight. A running job is cancelled and the refresh indicator
		// is closed before the replacement starts.
		if (mJob != null
				&& mJob.getRequestTask().getStatus() == AsyncTask.Status.RUNNING) {
			mJob.cancelRequest();
			mBuyticketListView.onRefreshComplete();
		}
		// Any other id leaves mPageCount unchanged.
		if (requestId == REQUEST_TICKETS_LIST) {
			mPageCount = 1;
		} else if (REQUEST_TICKETS_NEXT_LIST == requestId) {
			mPageCount++;
		}
		queryScenesRequest(requestId, String.valueOf(mPageCount), searchText, type);
	}

	private void queryScenesRequest(int requestId, String pageNum, String searchText, String type) {
		// Builds the request body. pageSize is fixed at "10", the page number is sent as a string,
		// and city and sceneName are added only when they are non-empty. Example: page 2 of group
		// products with no city and no search gives method, currentPage "2", pageSize "10",
		// isCurrent "1" and productType "2".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "queryScenes");
			jsonObject.put("currentPage",pageNum);
			jsonObject.put("pageSize", "10");
			if(!TextUtils.isEmpty(address)){
			   jsonObject.put("city", address);
			}
			jsonObject.put("isCurrent","1");
			jsonObject.put("productType", type);
			if(!TextUtils.isEmpty(searchText)){
				jsonObject.put("sceneName", searchText);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob mJob = new RequestJob("https://test.tickets.example/appapi/api", jsonObject
					.toString(), new BuyticketInfoParser(),
					1);
			mJob.setRequestListener(this);
			// The id set here comes back through onSuccess and onFail, where it decides whether
			// the list is cleared or the page counter is rolled back.
			mJob.setRequestId(requestId);
			mJob.doRequest();
		}
	}
	
	private void initView() {
		mTxtTitle=(TextView)mView.findViewById(R.id.top_title);
		mLeftButton=(RelativeLayout)mView.findViewById(R.id.left_top_button);
		mLeftButton.setVisibility(View.INVISIBLE);
		mEditText = (EditText) mView.findViewById(R.id.search_order);
		mSearchHintText = (TextView) mView.findViewById(R.id.search_text);
		mSearchButton = (Button) mView.findViewById(R.id.search_button);
		mGroupBuy =(RelativeLayout) mView.findViewById(R.id.group_buy);
		mSingleBuy = (RelativeLayout) mView.findViewById(R.id.single_buy);
		mGroupBuyText = (TextView) mView.findViewById(R.id.group_buy_text);
		mSingleBuyText = (TextView) mView.findViewById(R.id.single_buy_text);
		mGroupBuyBottomLine = (ImageView) mView.findViewById(R.id.group_buy_bottom_line);
		mSingleBuyBottomLine = (ImageView) mView.findViewById(R.id.single_buy_bottom_line);
		
		mBuyticketAdapter=new BuyticketAdapter(getActivity());
		mBuyticketListView = (PullToRefreshListView) mView.findViewById(R.id.ticket_list);
		
		change_address_layout = (RelativeLayout) mView.findViewById(R.id.change_address_layout);
		show_address_tv = (TextView) mView.findViewById(R.id.show_address_tv);
		iv_address_changed = (ImageView) mView.findViewById(R.id.iv_address_changed);
		// The popup content is inflated once here and reused by every PopupWindow that showPop
		// creates, so its rows keep the listeners set in initListener.
		view_pop = View.inflate(getActivity(), R.layout.pop_choose_address_window, null);
		rel_address_line1 = (RelativeLayout) view_pop.findViewById(R.id.rel_address_line1);
		rel_address_line2 = (RelativeLayout) view_pop.findViewById(R.id.rel_address_line2);
		ll_address_line3 = (LinearLayout) view_pop.findViewById(R.id.ll_address_line3);
		tv_present_address=(TextView)view_pop.findViewById(R.id.tv_present_address);
	}
	
	private void initListener(){
		mGroupBuy.setOnClickListener(this);
		mSingleBuy.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		change_address_layout.setOnClickListener(this);
		rel_address_line1.setOnClickListener(this);
		rel_address_line2.setOnClickListener(this);
		ll_address_line3.setOnClickListener(this);
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
				boolean isReturn = false;
				// Enter runs a fresh page-1 search with the trimmed text and consumes the key;
				// other keys pass through.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
					isReturn = true;
				}
				return isReturn;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The hint overlay is shown only while the box is empty.
				if(mEditText.length()>0){
					mSearchHintText.setVisibility(View.GONE);
				}else{
					mSearchHintText.setVisibility(View.VISIBLE);
				}
			}
		});	
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the start reloads page 1 and a pull from the end loads the next page. Both
		// use the current search text and type.
		if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
			doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
		}else if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END){
			doQueryScenesRequest(REQUEST_TICKETS_NEXT_LIST, mEditText.getText().toString().trim(), mType);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onStartRequest(RequestJob job) {
		// Records the running job so that a later query can cancel it.
		mJob = job;
	}

	@Override
	public void onSuccess(RequestJob job) {
		BuyticketInfo baseInfo = (BuyticketInfo)job.getBaseType();
        String code=baseInfo.getCode();
        // Only code "10000" is treated as data. A returned token is stored, and the list is
        // replaced for a page-1 request or extended for a next page. The list view is hidden when
        // the combined list is empty.
        if("10000".equals(code)){
            String token = baseInfo.getToken();
            if(!TextUtils.isEmpty(token)){
            	SharedPreferencesUtil.saveString("token",token);
            }
			if(job.getRequestId()==REQUEST_TICKETS_LIST){
				mBuyticketList.clear();
			}
	        mBuyticketList.addAll(baseInfo.getTicketInfos());
	        if (mBuyticketList.size() > 0) {
	        	mBuyticketAdapter.setProductType(mType);
	        	mBuyticketAdapter.setList(mBuyticketList);
				mBuyticketAdapter.notifyDataSetChanged();
				mBuyticketListView.setVisibility(View.VISIBLE);
			} else {
				mBuyticketListView.setVisibility(View.INVISIBLE);
			}
        }else{
        	// Any other code shows the server message. Code "10004" also clears loginFlag and
        	// opens LoginActivity with request code 1, whose result onActivityResult handles.
        	if("10004".equals(code)){
        		SharedPreferencesUtil.saveBoolean("loginFlag", false);
        		Intent intent =new Intent(getActivity(), LoginActivity.class);
        		this.startActivityForResult(intent, 1);
        	}
        	// A failed next page undoes the increment made by doQueryScenesRequest, so the same
        	// page is asked for again.
        	if(job.getRequestId()==REQUEST_TICKETS_NEXT_LIST){
        		mPageCount--;
        	}
        	ToastUtil.showToast(baseInfo.getMessage());
        }
		// Runs on every outcome, so the pull indicator is always released.
		mBuyticketListView.onRefreshComplete();
	}

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
		if(job.getRequestId()==REQUEST_TICKETS_NEXT_LIST){
			mPageCount--;
		}
		mBuyticketListView.onRefreshComplete();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads page 1 only when request 1 returns result code 101; any other result just passes
		// to the superclass.
		if(resultCode==101){
			if(requestCode==1){
				doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public void resetFragment() {
    	super.resetFragment();
    }
    
	public void onDetach() {
		super.onDetach();

		// After detaching, sets the support Fragment's private mChildFragmentManager to null
		// through reflection. A missing field or denied access is rethrown as RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// Clears the shared instance only if it is this one, so the next getInstance call builds a
		// new fragment.
		if (sMessageFragment == this) {
			sMessageFragment = null;
		}
	}
	public static HotProductFragment getInstance(){
		// The instance is created lazily and shared. Every call returns the same fragment until it
		// detaches from its activity, which the view reuse in onCreateView relies on.
		if (sMessageFragment == null) {
			sMessageFragment = new HotProductFragment();
		}
		return sMessageFragment;
	}

    @Override
    public void onClick(View view) {
       switch (view.getId()){
		  case R.id.search_button:
			  doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
			  break;
		  case R.id.change_address_layout:
			   //显示地址布局
				showPop();
				break;
		  case R.id.group_buy:
				// Switching tabs sets the type, highlights the chosen tab with blue text and its
				// underline, and reloads page 1 with that type.
				mType = "2";
				mGroupBuyText.setTextColor(Color.parseColor("#1db2f6"));
				mSingleBuyText.setTextColor(Color.parseColor("#979797"));
				mGroupBuyBottomLine.setVisibility(View.VISIBLE);
				mSingleBuyBottomLine.setVisibility(View.GONE);
				doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
				break;
		  case R.id.single_buy:
				mType = "1";
				mGroupBuyBottomLine.setVisibility(View.GONE);
				mSingleBuyBottomLine.setVisibility(View.VISIBLE);
				mGroupBuyText.setTextColor(Color.parseColor("#979797"));
				mSingleBuyText.setTextColor(Color.parseColor("#1db2f6"));
				doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
				break;
		  case R.id.rel_address_line1:
				 // These rows live inside the popup, so showPop has already created mPopupWindow
				 // before they can be clicked. The label is copied from the popup row, while the
				 // city sent is a fixed name.
				 mPopupWindow.dismiss();
				 TextView tv_status_1=(TextView) view_pop.findViewById(R.id.tv_status_1);
				 show_address_tv.setText(tv_status_1.getText().toString());
				 address="湘西土家族苗族自治州";
				 doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
				break;
		  case R.id.rel_address_line2:
			     mPopupWindow.dismiss();
				 TextView tv_status_2=(TextView) view_pop.findViewById(R.id.tv_status_2);
				 show_address_tv.setText(tv_status_2.getText().toString());
				 address="张家界市";
				 doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
				break;
		  case R.id.ll_address_line3:
				mPopupWindow.dismiss();
				// This row shows the city that onLocationChanged found. That method hides the row
				// when no city was found.
				show_address_tv.setText(tv_present_address.getText().toString());
				address=tv_present_address.getText().toString();
				doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
				break;	
		  default:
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
		// Null fixes are ignored and location keeps running. The first non-null fix sets
		// aMapLocation, which makes run() do nothing.
		if (location != null) {
            this.aMapLocation = location;// 判断超时机制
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
                + location.getProvince() + "\n市:" + location.getCity()
                + "\n区(县):" + location.getDistrict() + "\n区域编码:" + location.getAdCode());
        
        // An empty city counts as a failure: the label shows the failure text, the current-city
        // row is hidden and the filter is cleared. Otherwise the city goes to the label, the popup
        // row and the filter.
        if(TextUtils.isEmpty(location.getCity())){
        	show_address_tv.setText("定位失败");
        	ll_address_line3.setVisibility(View.GONE);
        	address="";
        }else{
            show_address_tv.setText(location.getCity());
            tv_present_address.setText(location.getCity());
            ll_address_line3.setVisibility(View.VISIBLE);
            address=show_address_tv.getText().toString();
        }
        // Loads page 1 with the chosen city, then releases the location manager.
        doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
        stopLocation();// 停止定位
	   }
	}

	@Override
	public void run() {
		 // Acts only when no fix arrived within 12 s. It mirrors the failure branch of
		 // onLocationChanged and still loads page 1 without a city.
		 if (aMapLocation == null) {
			 show_address_tv.setText("定位失败");
         	 ll_address_line3.setVisibility(View.GONE);
         	 address="";
			 doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
	         stopLocation();// 销毁掉定位
	     }
	}
	
	 private void stopLocation() {
		  if (aMapLocManager != null) {
			  // Unregisters and destroys the manager, then nulls it so that any further call to
			  // stopLocation does nothing.
			  aMapLocManager.removeUpdates(this);
			  aMapLocManager.destroy();
		  }
		  aMapLocManager = null;
	  }
	 
	 public void showPop() {
			// A new focusable PopupWindow is built around the shared view_pop on every call.
			// Setting a background drawable lets older PopupWindow versions close on an outside
			// touch or Back.
			mPopupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			sa.setDuration(500);
			AlphaAnimation aa = new AlphaAnimation(0f, 1f);
			aa.setDuration(500);
			// false keeps separate interpolators for the scale and the fade. Both run from the
			// centre over 500 ms.
			mPopupAnimSet = new AnimationSet(false);
			
			mPopupAnimSet.addAnimation(sa);
			mPopupAnimSet.addAnimation(aa);
			view_pop.startAnimation(mPopupAnimSet);
			// Anchored to the address bar with a 10 px vertical offset and no horizontal offset.
			mPopupWindow.showAsDropDown(change_address_layout, 0, 10);
	} 
}
