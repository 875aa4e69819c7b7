/*
 * Lets the user pick seats area by area for a ticket order and submits the order. initview reads
 * the show and order details from shared preferences and the intent, turns the intent's area map
 * into list, and requests each area's seat count; the replies arrive through onSuccess(String,
 * int). A drawer list switches between a summary of all areas and one area's seat page in a
 * WebView, whose link clicks add or remove seats in map under that area's name. Confirming builds
 * seat and ticket strings and posts one of two save-order requests. dealSaveOrder then opens
 * payment or login, or drops seats the server reports as taken and reloads through solve.
 */
package com.aldavan.module.firstpage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.module.bean.Data;
import com.aldavan.module.bean.SeatNumBean;
import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.buyticket.model.SaveOrderMessage;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.parser.SaveOrderMessageParser;
import com.aldavan.module.firstpage.adapter.ChooseAdapter;
import com.aldavan.module.firstpage.adapter.ChooseSeatAdapter;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.DateUtil;
import com.aldavan.util.GsonUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSeatActivity extends MyBaseActivity implements
		View.OnClickListener, RequestListener {
	private ListView lvcontent;
	private TicketAddPeopleActivity addPeopleActivity;
	private AlertDialog dialog;
	/**
	 * Per-product buyer lists from the intent, keyed by product id; onClick reads them only when
	 * isUnique is not "0", taking one person per ticket of that product.
	 */
	private HashMap<String, List<PeopleInfo>> mapmessage;
	/**
	 * Ticket entries from the intent; dealSaveOrder passes their count and each entry to the
	 * payment screen.
	 */
	private List<SceneTicketInfo> listmessage;
	private int count;
	private String keyare;
	private String secResellerId;
	/**
	 * "0" selects the save request that sends the data string and one buyer; any other value,
	 * including null, sends per-person JSON ticket data.
	 */
	private String isUnique;
	private String cheakedseat;

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private String mShowTime;
	private TextView tv_jingdian;
	private TextView tv_riqi;
	private LinearLayout ll_total;
	private LinearLayout ll_jc;
	private TextView tv_total;
	private TextView tv_yigou;
	private TextView tv_yixuan;
	private String sceneName;
	private ListView lv_list;
	private ChooseSeatAdapter chooseSeatAdapter;
	private Button btn_sure;
	private String orderid;
	private String mProductType;
	private String sceneId;
	/**
	 * Areas from the intent; dealSaveOrder looks them up with the same rebuilt key it uses on map,
	 * and solve refills list from here.
	 */
	private Map<String, Data> maps;
	/**
	 * Values of maps in iteration order; an index here is the tag of that area's seat-count reply
	 * and, plus one, its drawer row.
	 */
	private List<Data> list = new ArrayList<Data>();
	private String mTotalP;// 要求的总价
	/**
	 * Chosen seat ids per area name, filled by the seat page links in processurl and checked
	 * against bought counts on confirm.
	 */
	private Map<String, ArrayList<String>> map;
	// 需要提交给服务器的数据
	private String seats;
	/**
	 * Semicolon-joined per-product entries built in onClick, sent as the data field by
	 * savemOrderRequest.
	 */
	private String Data;
	/**
	 * One JSON object per ticket holder built in onClick, sent as ticketData by saveOrderRequest.
	 */
	private JSONArray mData;
	private String staResellerId;
	/**
	 * Read from the intent with 0 as default and sent as a string in both save requests.
	 */
	private int groupin;
	private ChooseAdapter chooseAdapter;
	private SlidingDrawer slidingdrawer;
	private WebView wb_a;
	private WebView wb_b;
	private WebView wb_vip;
	private ImageView handler;
	private ImageView haha;
	private String buyMobile;
	private String buyName;

	/**
	 * Parallel to values: values[i] goes with keys[i]; values is overwritten for each area right
	 * before its getjson3 call, so each request carries that area's fields.
	 */
	String[] keys = { "screeningId", "showStartTime", "showScreening",
			"seatArea", "productId" };
	String[] values = { "", "", "", "", "" };
	/**
	 * Parallel to value in the same way; initview fills the show time, scene id and total, and
	 * onClick fills the seats.
	 */
	String[] key = { "method", "cPaidAmount", "sceneId", "seats",
			"startTime", "ticketData" };
	String[] value = { "saveGuideOrder", "", "", "", "", "" };

	/**
	 * Request id that onSuccess(RequestJob) matches to route the reply to dealSaveOrder.
	 */
	private static final int REQUEST_SAVE_ORDER = 3;

	private String mBuyersPresent;

	/**
	 * Binds views, loads the order state, then fires one seat-count request per area before
	 * filling the drawer list.
	 */
	@Override
	public void initview() {
		setContentView(R.layout.activity_choose_seat);
		addPeopleActivity = new TicketAddPeopleActivity();
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mTxtTitle.setText("选择观演区域");
		tv_jingdian = (TextView) findViewById(R.id.tv_jingdian);
		tv_riqi = (TextView) findViewById(R.id.tv_riqi);
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_yigou = (TextView) findViewById(R.id.tv_yigou);
		tv_yixuan = (TextView) findViewById(R.id.tv_yixuan);
		ll_jc = (LinearLayout) findViewById(R.id.ll_jc);
		lv_list = (ListView) findViewById(R.id.lv_list);
		chooseSeatAdapter = new ChooseSeatAdapter(this);
		lv_list.setAdapter(chooseSeatAdapter);

		wb_a = (WebView) findViewById(R.id.wb_a);
		// Only wb_a gets JavaScript and zoom, as it is the view processurl loads the seat page
		// into.
		wb_a.getSettings().setJavaScriptEnabled(true);
		wb_a.getSettings().setSupportZoom(true);
		wb_a.getSettings().setBuiltInZoomControls(true);

		wb_b = (WebView) findViewById(R.id.wb_b);
		wb_vip = (WebView) findViewById(R.id.wb_vip);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		haha = (ImageView) findViewById(R.id.haha);
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		handler = (ImageView) findViewById(R.id.handler);
		lvcontent = (ListView) findViewById(R.id.content);

		chooseAdapter = new ChooseAdapter(this);
		lvcontent.setAdapter(chooseAdapter);

		// 获取数据
		sceneName = SharedPreferencesUtil.readString("SceneName", "");

		mShowTime = SharedPreferencesUtil.readString("mShowTime", "");
		value[4] = mShowTime;
		count = SharedPreferencesUtil.readInt("count", 0);
		orderid = SharedPreferencesUtil.readString("ORDERID", "");
		mProductType = SharedPreferencesUtil.readString("mProductType", "");
		sceneId = SharedPreferencesUtil.readString("sceneId", "");
		value[2] = sceneId;
		// Unchecked casts: the extras must hold these exact types, or a ClassCastException follows
		// on first use.
		maps = (Map<String, Data>) getIntent().getSerializableExtra("map");
		mapmessage = (HashMap<String, List<PeopleInfo>>) getIntent()
				.getSerializableExtra("mapmessage");
		listmessage = (List<SceneTicketInfo>) getIntent()
				.getSerializableExtra("listmessage");

		mTotalP = getIntent().getStringExtra("mTotalP");
		value[1] = mTotalP;

		// Copying the entries gives list a fixed order, so one index can stand for an area in both
		// requests and replies.
		Iterator<Map.Entry<String, Data>> iter = maps.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Data> entry = iter.next();
			Data val = entry.getValue();
			list.add(val);
		}
		map = new HashMap<String, ArrayList<String>>();
		for (int i = 0; i < list.size(); i++) {
			Data data = list.get(i);
			values[0] = data.getId();
			values[1] = mShowTime;
			values[2] = data.getCc();
			values[3] = data.getAre();
			values[4] = data.getList().get(0).getProductId();
			// Only the last area passes true as the third argument; the index i goes along so
			// progress can match the reply back to list.
			if (i == list.size() - 1) {
				requestDataurl(getjson3(keys, values), i, true,
						"https://test.ticketapp.example/appapi/seat/getTheaterNum");
			} else {
				requestDataurl(getjson3(keys, values), i, false,
						"https://test.ticketapp.example/appapi/seat/getTheaterNum");
			}

			// Every area starts with an empty chosen-seat list, so later lookups by area name find
			// one.
			ArrayList<String> arrayList = new ArrayList<String>();
			map.put(data.getAreaname(), arrayList);
		}

		chooseAdapter.setList(list);
		chooseAdapter.notifyDataSetChanged();

		tv_jingdian.setText(sceneName);
		tv_riqi.setText(mShowTime);
		tv_total.setText(count + "");

	}

	private void requestSeat() {

	}

	/**
	 * Reads buyer, reseller and mode values from the intent; they are used only when building the
	 * save requests.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		buyMobile = intent.getStringExtra("buyMobile");
		buyName = intent.getStringExtra("buyName");
		isUnique = intent.getStringExtra("isUnique");
		staResellerId = intent.getStringExtra("mStaResellerId");
		secResellerId = intent.getStringExtra("mSecResellerId");
		groupin  = intent.getIntExtra("groupin", 0);
	}

	/**
	 * Raw replies from requestDataurl land here; progress treats tag either as the special value
	 * 1111 or as an index into list.
	 */
	@Override
	public void onSuccess(String result, int tag) {
		super.onSuccess(result, tag);
		progress(result, tag);

	}

	private void progress(String result, int tag) {
		// Tag 1111 returns to the home screen with type "order", clearing activities above it, and
		// closes this one.
		if (1111 == tag) {
			Intent intent = new Intent(getApplicationContext(),
					HomeTicketActivity.class);
			intent.putExtra("type", "order");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		} else {
			SeatNumBean bean = (SeatNumBean) GsonUtil.json2Bean(result,
					SeatNumBean.class);
			// The tag is the index i that initview and solve pass to requestDataurl, so each
			// area's seat count goes to its own Data.
			list.get(tag).setTotalcount(bean.responseBody.seatNumber);
			// The adapter is refreshed when the reply for the last index arrives.
			if (tag == list.size() - 1) {

				chooseSeatAdapter.setList(list);
				chooseSeatAdapter.notifyDataSetChanged();

			}

		}

	}

	@Override
	public void initListener() {
		mBtnBack.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		haha.setOnClickListener(this);
		// Swaps the handle icon to follow the drawer's open and closed state.
		slidingdrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
						handler.setImageResource(R.drawable.sq);

					}
				});
		slidingdrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						handler.setImageResource(R.drawable.xz);

					}
				});
		lvcontent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Remembered so solve can redraw the same row after taken seats are released.
				x = position;

				// Row 0 is the summary of all areas; row n is list entry n - 1, shown with its
				// total, bought and chosen counts and its seat page.
				if (position == 0) {
					ll_jc.setVisibility(View.VISIBLE);
					wb_a.setVisibility(View.GONE);
					ll_total.setVisibility(View.GONE);
					chooseSeatAdapter.setList(list);
					chooseSeatAdapter.notifyDataSetChanged();

				} else {
					ll_jc.setVisibility(View.GONE);
					wb_a.setVisibility(View.VISIBLE);
					ll_total.setVisibility(View.VISIBLE);
					Data data = list.get(position - 1);
					tv_total.setText(data.getTotalcount());
					tv_yigou.setText(data.getBuycount());
					ArrayList<String> arrayList = map.get(data.getAreaname());
					tv_yixuan.setText(arrayList.size() + "");
					processurl(data, position - 1);

				}

			}
		});

	}

	/**
	 * Builds the seat page URL for one area and installs a WebViewClient that records picks into
	 * map; the callers pass data and position for the same area.
	 */
	protected void processurl(Data data, final int position) {
		final String areaname = list.get(position).getAreaname();
		String productid = list.get(position).getList().get(0).getProductId();
		String seat = "";
		String sea = "";
		final ArrayList<String> arrayList = map.get(areaname);
		// Picks are joined with commas for the checkedNum parameter, e.g. A1 and A2 give ",A1,A2"
		// and then "A1,A2"; with no picks sea stays empty.
		if (arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				seat += "," + arrayList.get(i);
			}
			sea = seat.substring(1, seat.length());
		}

		String url = "https://test.ticketapp.example/appapi/seat/seat" + "?seatArea=" + data.getAre()
				+ "&num=" + data.getBuycount() + "&screeningId="
				+ data.getId() + "&showScreening=" + data.getCc()
				+ "&checkedNum=" + sea + "&showTime=" + mShowTime
				+ "&productId=" + productid;
		Log.i("----", "------------------------" + url);

		// the seat page reports each pick as a ".../add/<seat>" or ".../<other>/<seat>" link
		wb_a.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String[] segments = new String(url).split("/");
				ArrayList<String> arrayList = map.get(areaname);

				ToastUtil.showToast(segments[4]);

				// "add" appends the seat; any other action removes its first occurrence, and
				// removing an absent id leaves the list unchanged.
				if ("add".equals(segments[3])) {
					arrayList.add(segments[4]);
				} else {
					arrayList.remove(segments[4]);
				}
				tv_yixuan.setText(arrayList.size() + "");
				map.put(areaname, arrayList);
				// Keeps the Data's seated count in step with the chosen list; returning true stops
				// the WebView from loading the link.
				list.get(position).setSeatedcount(arrayList.size() + "");
				return true;
			}

		});
		wb_a.loadUrl(url);

	}

	/**
	 * Last clicked drawer row, 0 for the summary; solve reads it to redraw that view.
	 */
	private int x = 0;

	@Override
	public void onSuccessmessage(String string) {
		super.onSuccessmessage(string);
		cheakedseat = "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			this.finish();
			break;
		// Confirming walks every area in list order; an area with fewer chosen seats than its
		// bought count stops the whole submit with a toast.
		case R.id.btn_sure:
			String seatEntries = "";
			String dataEntries = "";
			JSONArray jsonArray = new JSONArray();
			HashMap<String, List<PeopleInfo>> mapmeg = mapmessage;
			for (int i = 0; i < list.size(); i++) {
				Data data = list.get(i);
				String cc = data.getCc();
				String are = data.getAre();
				List<SceneTicketInfo> tickets = list.get(i).getList();
				String buycount = list.get(i).getBuycount();
				ArrayList<String> arrayList = map.get(list.get(i).getAreaname());
				if (Integer.valueOf(buycount) > arrayList.size()) {
					ToastUtil.showToast(list.get(i).getAreaname() + "内还有未选的座位请继续选坐");
					return;
				}
				// p walks through this area's chosen seats across all its products, so each
				// product takes the next ticketCount seats in pick order; the seats chosen must cover
				// the sum of the counts.
				int p = 0;
				for (int j = 0; j < tickets.size(); j++) {
					SceneTicketInfo sceneTicketInfo = tickets.get(j);
					String productId = sceneTicketInfo.getProductId();
					String ticketCount = sceneTicketInfo.getCount();
					List<PeopleInfo> ls = null;
					// When isUnique is not "0", each ticket needs its own buyer: ls holds that
					// product's buyers, and the k-th ticket uses the k-th person.
					if (!"0".equals(isUnique)) {
					ls =  mapmeg.get(productId);
					} 
					String seatList = "";
					String areaList = "";
					for (int k = 0; k < Integer.valueOf(ticketCount); k++) {
						seatList += "," + arrayList.get(p);
						areaList += "," + are;
						if (!"0".equals(isUnique)) {
						PeopleInfo pInfo = ls.get(k);
						JSONObject json = new JSONObject();
						try {
							json.put("productId", sceneTicketInfo.getProductId());
							json.put("price",sceneTicketInfo.getRetailPrice());
							json.put("buyCard", pInfo.getCard());
							json.put("buyName", pInfo.getName());
							json.put("buyMobile", pInfo.getTel());
							json.put("seatNumber", arrayList.get(p));  
                             // The show date is added only for tickets whose isPackage and theatre
                             // are both "1", formatted by DateUtil.longToDate.
                             if ("1".equals(sceneTicketInfo.getIsPackage()) && "1".equals(sceneTicketInfo.getTheatre())) {
                                 json.put("showTime", DateUtil.longToDate(sceneTicketInfo.getShowDate()));
							 }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonArray.put(json);
						}
						p++;
					}

					// Example: session 2, area a, seats 5 and 6 for product P1 give
					// "2:<showTime>:a,a:5,6:P1"; entries are joined with ";" across products and
					// areas.
					String seatEntry = cc + ":" + mShowTime + ":"
							+ areaList.substring(1, areaList.length()) + ":"
							+ seatList.substring(1, seatList.length()) + ":" + productId;
					// One data entry per product:
					// productId:count:price:showTime:session:area:seats.
					String dataEntry = productId + ":" + ticketCount + ":"
							+ sceneTicketInfo.getRetailPrice() + ":" + mShowTime
							+ ":" + cc + ":" + are + ":"
							+ seatList.substring(1, seatList.length());
					seatEntries += ";" + seatEntry;
					dataEntries += ";" + dataEntry;
				}
			}
			// 数据提交服务器
			String seatsText = seatEntries.substring(1, seatEntries.length());
			mData = jsonArray;
			// substring(1) cuts the leading separator that each += ";" step adds.
			Data = dataEntries.substring(1, dataEntries.length());
			// 座位信息
			seats = seatsText;
			value[3] = seatsText;
			// isUnique "0" submits the data string with a single buyer; any other value submits
			// per-person JSON.
			if ("0".equals(isUnique)) {
				savemOrderRequest();
			} else {
				saveOrderRequest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts saveGuideOrder with JSON ticketData; secResellerId goes in only when non-empty, and
	 * the request id routes the reply to dealSaveOrder.
	 */
	private void saveOrderRequest() {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("method", "saveGuideOrder");
			jsonObject.put("startTime", mShowTime);
			jsonObject.put("cPaidAmount", mTotalP);
			jsonObject.put("sceneId", sceneId);
			jsonObject.put("seats", seats);
			jsonObject.put("ticketData", mData);
			jsonObject.put("staResellerId", staResellerId);
			jsonObject.put("groupin", groupin + "");
			if (!TextUtils.isEmpty(secResellerId)) {
				jsonObject.put("secResellerId", secResellerId);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api", jsonObject.toString(),
					new SaveOrderMessageParser(), 1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_SAVE_ORDER);
			job.doRequest();
		}
	}

	/**
	 * Same request as saveOrderRequest, but sends the data string plus one buyer's name and mobile
	 * in place of ticketData.
	 */
	private void savemOrderRequest() {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("method", "saveGuideOrder");
			jsonObject.put("startTime", mShowTime);
			jsonObject.put("cPaidAmount", mTotalP);
			jsonObject.put("sceneId", sceneId);
			jsonObject.put("seats", seats);
			jsonObject.put("data", Data);
			jsonObject.put("buyMobile", buyMobile);
			jsonObject.put("buyName", buyName);
			jsonObject.put("staResellerId", staResellerId);
			jsonObject.put("groupin", groupin + "");
			if (!TextUtils.isEmpty(secResellerId)) {
				jsonObject.put("secResellerId", secResellerId);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api", jsonObject.toString(),
					new SaveOrderMessageParser(), 1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_SAVE_ORDER);
			job.doRequest();
		}
	}

	/**
	 * The dialog opens for every RequestJob started here; success dismisses it only for the
	 * save-order id, while failure always does.
	 */
	@Override
	public void onStartRequest(RequestJob job) {
		showProgressDialog("拼命加载中");
	}

	@Override
	public void onSuccess(RequestJob job) {
		switch (job.getRequestId()) {
		case REQUEST_SAVE_ORDER:
			dealSaveOrder(job);
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
		dismissProgressDialog();
	}

	private String arekey;

	// 保存订单处理
	private void dealSaveOrder(RequestJob job) {
		// Branches on the reply code: 10000 goes to payment, 10004 to login, -1 releases taken
		// seats and reloads, and anything else shows the message.
		SaveOrderMessage message = (SaveOrderMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			// 成功,保存token，并且显示
			String token = message.getToken();
			// The token is stored only when non-empty, so an empty token leaves any saved one in
			// place.
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}

			// The payment screen gets the total, the ticket count, the order id and balance from
			// the reply, the area map, and each ticket entry under SceneTicketInfo plus its index.
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("totalPrice", mTotalP);
			intent.putExtra("count", listmessage.size());
			intent.putExtra("orderId", message.getOrderId());
			intent.putExtra("avaBalance", message.getAvaBalance());
			intent.putExtra("map", (Serializable) maps);
			for (int i = 0; i < listmessage.size(); i++) {

				intent.putExtra("SceneTicketInfo" + i, listmessage.get(i));
			}
			startActivity(intent);

		} else if ("10004".equals(code)) {
			// 未登陆
			SharedPreferencesUtil.saveBoolean("loginFlag", false);
			// Login starts with request code 14 after the stored login flag has been cleared.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 14);

		} else if ("-1".equals(code)) {
			// For code -1 the message lists the taken seats in the shape of a seat entry,
			// session:showTime:areas:seats, with entries joined by ";".
			String takenSeats = message.getMessage();
			String[] ss = takenSeats.split(";");
			for (int i = 0; i < ss.length; i++) {
				String[] s = ss[i].split(":");
				String cc = s[0];
				String[] areed = s[2].split(",");
				String[] seated = s[3].split(",");
				// The key rebuilds an area name from the upper-cased first area code and the
				// session, and it must match map's keys, e.g. area "b" and session "3" give
				// "B区3场".
				arekey = areed[0].toUpperCase() + "区" + cc + "场";
				ArrayList<String> chosenSeats = map.get(arekey);
				for (int j = 0; j < seated.length; j++) {
					chosenSeats.remove(seated[j]);
				}
				// The seated count in maps shrinks together with the chosen list before solve
				// redraws.
				maps.get(arekey).setSeatedcount(chosenSeats.size() + "");
				map.put(arekey, chosenSeats);

			}

			showToast("你选的部分作为被占,请重新选座");
			solve();

		} else {
			ToastUtil.showToast(message.getMessage());
		}
	}

	/**
	 * Refills list from maps, requests fresh seat counts for each area the same way initview does,
	 * and redraws the view for the row stored in x.
	 */
	private void solve() {

		Iterator<Map.Entry<String, Data>> iter = maps.entrySet().iterator();
		// Clearing before refilling keeps one entry per area, so the indexes sent as tags match
		// the new order.
		list.clear();
		while (iter.hasNext()) {
			Map.Entry<String, Data> entry = iter.next();
			Data val = entry.getValue();
			list.add(val);
		}

		for (int i = 0; i < list.size(); i++) {
			Data data = list.get(i);

			values[0] = data.getId();
			values[1] = mShowTime;
			values[2] = data.getCc();
			values[3] = data.getAre();
			values[4] = data.getList().get(0).getProductId();
			if (i == list.size() - 1) {
				requestDataurl(getjson3(keys, values), i, true,
						"https://test.ticketapp.example/appapi/seat/getTheaterNum");
			} else {
				requestDataurl(getjson3(keys, values), i, false,
						"https://test.ticketapp.example/appapi/seat/getTheaterNum");
			}

		}

		// Same branches as the drawer click, so row x keeps showing after the reload.
		if (x == 0) {
			ll_jc.setVisibility(View.VISIBLE);
			wb_a.setVisibility(View.GONE);
			ll_total.setVisibility(View.GONE);
			chooseSeatAdapter.setList(list);
			chooseSeatAdapter.notifyDataSetChanged();

		} else {
			ll_jc.setVisibility(View.GONE);
			wb_a.setVisibility(View.VISIBLE);
			ll_total.setVisibility(View.VISIBLE);
			Data data = list.get(x - 1);
			tv_total.setText(data.getTotalcount());
			tv_yigou.setText(data.getBuycount());
			ArrayList<String> arrayList = map.get(data.getAreaname());
			tv_yixuan.setText(arrayList.size() + "");
			processurl(data, x - 1);

		}

	}

}
