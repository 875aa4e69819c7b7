/*
 * Shows a paged, pull-to-refresh list of show tickets from the queryScenes API, filtered by search
 * text, product type and city. On creation it asks the AMap location proxy for a fix and posts
 * itself as a Runnable 12 seconds later as a timeout. Whichever comes first sets the city in
 * `address`, loads page one and stops location. Every load goes through doQueryScenesRequest,
 * which cancels a running job, sets mPageCount and sends the JSON body; the RequestListener
 * callbacks then replace or append mBuyticketList and undo a page step that failed. A popup under
 * the city bar lets the user switch city, which reloads from page one.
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
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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

/**
 * 代购演出票
 */
public class InsteadShowBuyAcitivity extends BaseActivity implements AMapLocationListener,Runnable,View.OnClickListener,
        RequestListener,PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Request ids stored on each RequestJob; onSuccess and onFail read them back to choose between
     * replacing and appending the list and to decide whether a page increment must be undone.
     */
    private final static int REQUEST_TICKETS_LIST = 0;
    private final static int REQUEST_TICKETS_NEXT_LIST = 1;

    /**
     * Last job reported through onStartRequest; doQueryScenesRequest checks its task status to
     * cancel a request still running before starting another.
     */
    private RequestJob mJob;
    private BuyticketAdapter mBuyticketAdapter;
    /**
     * List handed to the adapter; it is cleared when a first-page result arrives and extended when
     * a next-page result arrives.
     */
    private List<TicketInfo> mBuyticketList = new ArrayList<TicketInfo>();

    private RelativeLayout mLeftButton;
    private EditText mEditText;
    private TextView mSearchHintText;
    private Button mSearchButton;
    private TextView mTxtTitle;
    private PullToRefreshListView mBuyticketListView;

    private RelativeLayout mGroupBuy;
    private RelativeLayout mSingleBuy;
    private TextView mGroupBuyText;
    private TextView mSingleBuyText;
    private ImageView mGroupBuyBottomLine;
    private ImageView mSingleBuyBottomLine;

    private LinearLayout ll_address_line3;
    private RelativeLayout rel_address_line1;
    private RelativeLayout rel_address_line2;
    private RelativeLayout rel_address_line3;
    private RelativeLayout change_address_layout;//城市选择布局
    private TextView show_address_tv;//城市名称
    private TextView tv_present_address;//当前位置城市
    private ImageView iv_address_changed;
    private View view_pop;//选择城市弹窗
    private PopupWindow mPopupWindow;
    AnimationSet mPopupAnimSet;
    /**
     * Main-thread handler used only to post this activity's run() as the location timeout;
     * onDestroy removes that callback.
     */
    private Handler handler =new Handler();
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Holds the first non-null fix; run() reads null here as "no fix before the timeout".
     */
    private AMapLocation aMapLocation;
    /**
     * City filter sent as "city"; while empty the key is left out of the request. A fix, the
     * timeout or a popup row sets it.
     */
    private String address = "";
    /**
     * Product type sent with every request; "2" at start and set again only by the group-buy tab.
     */
    private String mType;
    /**
     * Page last requested: 1 for a fresh list, +1 per bottom pull, and -1 again when that
     * next-page request does not succeed.
     */
    private int mPageCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insteadbuy);
        // initView must run first, because initListener and initData use the views it looks up.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // Updates are asked for every 2000 ms or 10 m, but only the first non-null fix is used
        // before location is stopped.
        aMapLocManager.requestLocationData(
                "lbs", 2000, 10, this);
        // No list request is made here; the first one waits for either a location fix or this
        // 12000 ms timeout.
        handler.postDelayed(this, 12000);
        mType = "2";
        mTxtTitle.setText(R.string.show_ticket_buy);
        mBuyticketListView.setAdapter(mBuyticketAdapter);
        // BOTH lets the user pull from the top to reload and from the bottom for the next page;
        // onRefresh tells the two apart by the current mode.
        mBuyticketListView.setMode(PullToRefreshBase.Mode.BOTH);
        mBuyticketListView.setOnRefreshListener(this);
    }

    private void doQueryScenesRequest(int requestType, String sceneName,
                                      String productType) {
        // A still-running job is cancelled and its refresh indicator ended before the new request
        // starts.
        if (mJob != null
                && mJob.getRequestTask().getStatus() == AsyncTask.Status.RUNNING) {
            mJob.cancelRequest();
            mBuyticketListView.onRefreshComplete();
        }
        // Example: two bottom pulls move mPageCount 1 → 2 → 3; any new search, tab or city change
        // sets it back to 1.
        if (requestType == REQUEST_TICKETS_LIST) {
            mPageCount = 1;
        } else if (REQUEST_TICKETS_NEXT_LIST == requestType) {
            mPageCount += 1;
        }
        String pageCount = String.valueOf(mPageCount);
        queryScenesRequest(requestType, pageCount, sceneName, productType);
    }

    private void queryScenesRequest(int requestType, String pageCount,
                                    String sceneName, String productType) {
        // Builds the queryScenes body with 10 items per page and fixed isCurrent and theatre
        // flags; the response is parsed by BuyticketInfoParser.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "queryScenes");
            jsonObject.put("currentPage", pageCount);
            jsonObject.put("pageSize", "10");
            // "city" and "sceneName" are added only when non-empty, so an empty value sends no
            // such key at all.
            if(!TextUtils.isEmpty(address)){
                jsonObject.put("city", address);
            }
            jsonObject.put("isCurrent", "1");
            jsonObject.put("productType", productType);
            jsonObject.put("theatre", "1");
            if (!TextUtils.isEmpty(sceneName)) {
                jsonObject.put("sceneName", sceneName);
            }
        } catch (JSONException e) {

            // A failed put is only printed; the partly filled object is still sent below.
            e.printStackTrace();
        }
        if (jsonObject != null) {
            RequestJob requestJob = new RequestJob("https://test.server.example/appapi/api",
                    jsonObject.toString(), new BuyticketInfoParser(), 1);
            requestJob.setRequestListener(this);
            // The id travels with the job, so the listener callbacks know which kind of load
            // finished.
            requestJob.setRequestId(requestType);
            requestJob.doRequest();
        }
    }

    private void initView() {
        mTxtTitle = (TextView) findViewById(R.id.top_title);
        mLeftButton = (RelativeLayout) findViewById(R.id.left_top_button);
        mEditText = (EditText) findViewById(R.id.search_order);
        mSearchHintText = (TextView) findViewById(R.id.search_text);
        mSearchButton = (Button) findViewById(R.id.search_button);

        mGroupBuy = (RelativeLayout) findViewById(R.id.group_buy);
        mSingleBuy = (RelativeLayout) findViewById(R.id.single_buy);
        mGroupBuyText = (TextView) findViewById(R.id.group_buy_text);
        mSingleBuyText = (TextView) findViewById(R.id.single_buy_text);
        mGroupBuyBottomLine = (ImageView) findViewById(R.id.group_buy_bottom_line);
        mSingleBuyBottomLine = (ImageView) findViewById(R.id.single_buy_bottom_line);

        mBuyticketAdapter = new BuyticketAdapter(this);
        mBuyticketListView = (PullToRefreshListView) findViewById(R.id.ticket_list);

        change_address_layout = (RelativeLayout) findViewById(R.id.change_address_layout);
        show_address_tv = (TextView) findViewById(R.id.show_address_tv);
        iv_address_changed=(ImageView)findViewById(R.id.iv_address_changed);

        // The popup layout is inflated once here, so its rows exist for initListener before
        // showPop ever builds a PopupWindow around it.
        view_pop=View.inflate(this, R.layout.pop_choose_address_window, null);//选择城市弹窗
        rel_address_line1 = (RelativeLayout) view_pop.findViewById(R.id.rel_address_line1);
        rel_address_line2 = (RelativeLayout) view_pop.findViewById(R.id.rel_address_line2);
        ll_address_line3=(LinearLayout)view_pop.findViewById(R.id.ll_address_line3);
        rel_address_line3 = (RelativeLayout) view_pop.findViewById(R.id.rel_address_line3);
        tv_present_address=(TextView)view_pop.findViewById(R.id.tv_present_address);
    }

    private void initListener() {
        mLeftButton.setOnClickListener(this);
        mGroupBuy.setOnClickListener(this);
        mSingleBuy.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        change_address_layout.setOnClickListener(this);//城市选择
        rel_address_line1.setOnClickListener(this);//城市选择
        rel_address_line2.setOnClickListener(this);//城市选择
        rel_address_line3.setOnClickListener(this);//城市选择
        ll_address_line3.setOnClickListener(this);//城市选择
        mEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
                // Enter starts a fresh page-1 search with the trimmed text; returning true
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText
                            .getText().toString().trim(), mType);
                    return true;
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is hidden while the field has text; emptying the field reloads page 1
                // with no search term, which brings back the unfiltered list.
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
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull from the top reloads page 1; pull from the bottom requests the next page with the
        // same search text and type.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText()
                    .toString().trim(), mType);
        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            doQueryScenesRequest(REQUEST_TICKETS_NEXT_LIST, mEditText.getText()
                    .toString().trim(), mType);
        }
    }

    @Override
    public void onStartRequest(RequestJob job) {
        // Records the running job so the next query can cancel it.
        mJob = job;
    }

    @Override
    public void onSuccess(RequestJob job) {
        BuyticketInfo buyticketInfo = (BuyticketInfo) job.getBaseType();
        String code = buyticketInfo.getCode();
        // Code "10000" is success: a returned token is stored, then the page is put into the list.
        if("10000".equals(code)){
            String token = buyticketInfo.getToken();
            if(!TextUtils.isEmpty(token)){
                SharedPreferencesUtil.saveString("token",token);
            }

            // Only a first-page result clears the list; a next-page result is appended after the
            // current items.
            if (job.getRequestId() == REQUEST_TICKETS_LIST) {
                mBuyticketList.clear();
            }
            mBuyticketList.addAll(buyticketInfo.getTicketInfos());
            // With no items at all the list view is hidden rather than shown empty.
            if (mBuyticketList.size() > 0) {
                mBuyticketAdapter.setProductType(mType);
                mBuyticketAdapter.setList(mBuyticketList);
                mBuyticketAdapter.notifyDataSetChanged();
                mBuyticketListView.setVisibility(View.VISIBLE);
            } else {
                mBuyticketListView.setVisibility(View.INVISIBLE);
            }
        }else if("10004".equals(code)){
            // Code "10004" clears the login flag and opens LoginActivity with request code 1;
            // onActivityResult reloads when it answers with 101.
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this,LoginActivity.class);
            startActivityForResult(intent,1);
            ToastUtil.showToast(buyticketInfo.getMessage());
        }else {
            ToastUtil.showToast(buyticketInfo.getMessage());
        }
        // A non-success next-page result undoes the increment, so the next bottom pull asks for
        // the same page again. Example: page 3 fails, mPageCount goes back to 2, and the next pull
        // requests 3.
        if (!"10000".equals(code) && job.getRequestId() == REQUEST_TICKETS_NEXT_LIST) {
            mPageCount -= 1;
        }
        // The pull indicator is ended whatever code came back.
        mBuyticketListView.onRefreshComplete();
    }

    @Override
    public void onFail(RequestJob job) {
        ToastUtil.showToast(job.getFailNotice());
        // Same rollback as in onSuccess for a network or parse failure on a next-page request.
        if (job.getRequestId() == REQUEST_TICKETS_NEXT_LIST) {
            mPageCount -= 1;
        }
        mBuyticketListView.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login screen's reply to request code 1 with result 101 reloads page 1; other
        // results fall through to the base class.
        if(resultCode ==101
                && requestCode == 1){
            doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText
                    .getText().toString().trim(), mType);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;

            // The single-buy tab only shows a notice; mType and the list stay as they are.
            case R.id.single_buy:
                Toast.makeText(this, "正在建设中...", Toast.LENGTH_LONG).show();
                break;

            case R.id.change_address_layout://城市选择
                showPop();
                break;
            case R.id.group_buy:
                // The group-buy tab sets type "2", moves the highlight and underline to itself and
                // reloads page 1.
                mType ="2";
                mGroupBuyText.setTextColor(Color.parseColor("#1db2f6"));
                mSingleBuyText.setTextColor(Color.parseColor("#979797"));
                mGroupBuyBottomLine.setVisibility(View.VISIBLE);
                mSingleBuyBottomLine.setVisibility(View.GONE);

                doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText()
                        .toString().trim(), mType);
                break;

            case R.id.search_button:
                doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText()
                        .toString().trim(), mType);
                break;
            // Each fixed city row closes the popup, shows that row's label, sets `address` to a
            // hard-coded city name and reloads page 1; the label shown and the name sent are
            // separate values. mPopupWindow exists here because the rows are only reachable after
            // showPop.
            case R.id.rel_address_line1:
                mPopupWindow.dismiss();
                TextView tv_status_1 = (TextView) view_pop.findViewById(R.id.tv_status_1);
                show_address_tv.setText(tv_status_1.getText().toString());
                address="湘西土家族苗族自治州";
                doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText()
                        .toString().trim(), mType);
                break;
            case R.id.rel_address_line2:
                mPopupWindow.dismiss();
                TextView tv_status_2 = (TextView) view_pop.findViewById(R.id.tv_status_2);
                show_address_tv.setText(tv_status_2.getText().toString());
                address="张家界市";
                doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText()
                        .toString().trim(), mType);
                break;
            case R.id.rel_address_line3:
                mPopupWindow.dismiss();
                TextView tv_status_3 = (TextView) view_pop.findViewById(R.id.tv_status_3);
                show_address_tv.setText(tv_status_3.getText().toString());
                address="三亚市";
                doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText()
                        .toString().trim(), mType);
                break;
            // The current-location row uses the city from the fix as both label and filter; it is
            // hidden when no city was found.
            case R.id.ll_address_line3://当前位置城市
                mPopupWindow.dismiss();
                show_address_tv.setText(tv_present_address.getText().toString());
                address=tv_present_address.getText().toString();
                doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText()
                        .toString().trim(), mType);
                break;
        }
    }

    /**
     * Location callbacks the listener interface requires; they do nothing, the AMapLocation
     * overload below handles fixes.
     */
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
        if (location != null) {
            // A non-null value here tells run() that the timeout should do nothing.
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
                    + "\n定位方式:" + location.getProvider() + "\n定位时间:" + "\n城市编码:"
                    + cityCode + "\n位置描述:" + desc + "\n省:"
                    + location.getProvince() + "\n市:" + location.getCity() + "\n区(县):"
                    + location.getDistrict() + "\n区域编码:" + location.getAdCode());
            // With no city in the fix the bar shows a failure label, the current-location row is
            // hidden and `address` is cleared, so the list loads without a city filter.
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
            doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
            // Location stops after the first fix, so later fixes no longer trigger list reloads.
            stopLocation();// 销毁定位
        }
    }

    // 实现run方法，用于倒计时
    @Override
    public void run() {
        // Runs 12 seconds after initData; with no fix yet it acts like a fix without a city and
        // loads page 1 unfiltered. After a fix it does nothing.
        if (aMapLocation == null) {
            show_address_tv.setText("定位失败");
            ll_address_line3.setVisibility(View.GONE);
            address="";
            doQueryScenesRequest(REQUEST_TICKETS_LIST, mEditText.getText().toString().trim(), mType);
            stopLocation();// 销毁定位
        }
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
        if (aMapLocManager != null) {
            // Stops updates and frees the proxy; the field is then nulled, so a second call from
            // run or onDestroy does nothing.
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destroy();
        }
        aMapLocManager = null;
    }

    @Override
    protected void onDestroy() {
        // The timeout is removed first so run() cannot fire after the activity is destroyed.
        handler.removeCallbacks(this);
        stopLocation();
        super.onDestroy();
    }

    /*
    * 显示城市选择的弹窗
    * */
    public void showPop(){
        // 生成一个PopupWindow对象 view_pop为布局容器
        mPopupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT ,true);
        // 设置背景颜色
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // 持续时间
        scaleAnimation.setDuration(500);
        // 透明
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // 持续时间
        alphaAnimation.setDuration(500);

        // The scale-from-centre and fade-in both last 500 ms and play together on the content
        // view; false means each keeps its own interpolator.
        mPopupAnimSet = new AnimationSet(false);
        // 添加动画
        mPopupAnimSet.addAnimation(scaleAnimation);
        // 添加动画
        mPopupAnimSet.addAnimation(alphaAnimation);
        // 开始动画
        view_pop.startAnimation(mPopupAnimSet);

        // A new focusable PopupWindow is built around the same view_pop on each tap and shown 10
        // px below the city bar.
        mPopupWindow.showAsDropDown(change_address_layout, 0,10);
    }
}
