/*
 * Collects the guests for a set of chosen tickets and submits the order. onCreate reads the scene,
 * tickets, reseller ids and show time from the intent into fields and fills the adapter and
 * totals. Tapping buy takes one of two paths: the theatre path asks for a buyer name and phone and
 * offers seat choice, while the regular path checks guest counts and opens a confirm popup. The
 * submit paths write the shared payload fields mData, Data, mBuyersPresent and mTotalP, and the
 * request builders later read them. For product type "2" a checkGuideOrder request may go first;
 * its success then sends the save request, and a successful save opens PayActivity.
 */
package com.aldavan.module.firstpage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.bean.Data;
import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.buyticket.model.SaveOrderMessage;
import com.aldavan.module.buyticket.model.SceneInfo;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.model.SceneTicketPresenSonMessage;
import com.aldavan.module.buyticket.parser.SaveOrderMessageParser;
import com.aldavan.module.buyticket.view.BuyTicketPopupWindow;
import com.aldavan.module.firstpage.adapter.TicketAddPeopleAdapter;
import com.aldavan.module.firstpage.model.CheckGuideOrderMessage;
import com.aldavan.module.firstpage.model.Mmap;
import com.aldavan.module.firstpage.parser.CheckGuideOrderMessageParser;
import com.aldavan.module.firstpage.view.ChoosePopupWindow;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.DateUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;
import com.aldavan.util.UMUtils;
import com.aldavan.util.VerifyCheck;
import com.aldavan.xunfei.XFVoiceUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写客人界面
 */
public class TicketAddPeopleActivity extends BaseActivity implements OnClickListener, RequestListener {
	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private TextView mTotalPrice;
	private TextView mTotalCount;
	private RelativeLayout mBuyTicketLayout;
	private PullToRefreshListView mTicketPeopleListView;
	private RelativeLayout mGroupinSelectLayout;
	private ImageView mGroupinSelectimg;

	private TicketAddPeopleAdapter mAdapter;
	private Context mContext;
	private SceneInfo mSceneInfo;

	/**
	 * Set through setIsAdd before another screen opens; onResume reads it once and then resets it.
	 */
	private boolean mIsAdd;
	private String mProductType;
	private List<SceneTicketInfo> mList = new ArrayList<SceneTicketInfo>();
	private String mStaResellerId;
	private String mSecResellerId;
	/**
	 * Count of the ticket being grouped in jxListener, parsed from its count string.
	 */
	private int num;
	private BuyTicketPopupWindow mBuyTicketPopupWindow;
	/**
	 * Request ids that onSuccess uses to route each response to its handler.
	 */
	private static final int REQUEST_SAVE_ORDER = 3;
	private static final int REQUEST_CHECK_ORDER = 4;
	private String mShowTime;

	/**
	 * Snapshot of the total price text. It is sent as cPaidAmount and passed on to PayActivity and
	 * ChooseSeatActivity.
	 */
	private String mTotalP;
	/**
	 * Coupon orders use this comma-separated list of name:card:tel entries in place of the
	 * per-guest JSON.
	 */
	private String mBuyersPresent = "";
	/**
	 * Per-guest JSON objects, one per guest. saveOrderRequest sends this array as ticketData.
	 */
	private JSONArray mData;
	/**
	 * Semicolon-separated ticket string built by mCommit and sent as "data" by savemOrderRequest.
	 */
	private String Data;// 数据源
	private ChoosePopupWindow ChoosePopupWindow;
	/**
	 * Theatre tickets grouped by area and screening label. It is rebuilt on each tap in jxListener
	 * and passed to ChooseSeatActivity.
	 */
	private Map<String, Data> maps = new HashMap<String, Data>();
	private String key;
	private Data data;
	private Mmap map;
	private int mergedCount;
	private String isTheater = "";
	private TextView tv_chooseSeat;
	/**
	 * Read from shared preferences under "THEATRE"; "yes" switches on the theatre and seat-choice
	 * behaviour.
	 */
	private String theatreFlag;
	/**
	 * Taken from the first ticket in the "list" extra. "0" selects the theatre order flow, with
	 * totals computed in initData.
	 */
	private String isUnique;
	/**
	 * Buyer details entered in the theatre flow, checked in onClick and sent by savemOrderRequest.
	 */
	private String name, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_add_people);
		mContext = TicketAddPeopleActivity.this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mTotalPrice = (TextView) findViewById(R.id.total_price);
		mTotalCount = (TextView) findViewById(R.id.total_order_count);
		mBuyTicketLayout = (RelativeLayout) findViewById(R.id.buy_ticket);
		mTicketPeopleListView = (PullToRefreshListView) findViewById(R.id.ticket_people_list);
		tv_chooseSeat = (TextView) findViewById(R.id.tv_chooseSeat);
		// The buy button label changes only when the theatre flag is exactly "yes".
		theatreFlag = SharedPreferencesUtil.readString("THEATRE", "");
		if ("yes".equals(theatreFlag)) {
			tv_chooseSeat.setText("去选座");
		}
	}

	private void initListener() {
		mBtnBack.setOnClickListener(this);
		mBuyTicketLayout.setOnClickListener(this);
	}

	private void initData() {
		mTxtTitle.setText(R.string.place_order_title);

		Intent intent = getIntent();
		mSceneInfo = (SceneInfo) intent.getSerializableExtra("SceneInfo");
		// The scene id, product type, show time and count are written to shared preferences under
		// these keys.
		SharedPreferencesUtil.saveString("sceneId", mSceneInfo.getSceneId());
		mProductType = intent.getStringExtra("ProductType");
		SharedPreferencesUtil.saveString("mProductType", mProductType);
		mAdapter = new TicketAddPeopleAdapter(TicketAddPeopleActivity.this, mProductType, mTxtTitle);
		// The adapter starts with group-in set to 1. saveOrderRequest and the confirm listener
		// read it back through getmGroupIn.
		mAdapter.setmGroupIn(1);

		mStaResellerId = intent.getStringExtra("StaResellerId");
		mSecResellerId = intent.getStringExtra("SecResellerId");
		mShowTime = intent.getStringExtra("showTime");
		// The "list" extra must hold at least one ticket, because get(0) throws on an empty list.
		List<SceneTicketInfo> list = (List<SceneTicketInfo>) getIntent().getSerializableExtra("list");
		isUnique = list.get(0).getIsUnique();
		mAdapter.setIsUnique(isUnique);
		SharedPreferencesUtil.saveString("mShowTime", mShowTime);
		mAdapter.getmGroupIn();

		// Tickets arrive as numbered extras SceneTicketInfo0 up to count-1. A missing or zero
		// count leaves mList empty.
		int count = intent.getIntExtra("count", 0);
		SharedPreferencesUtil.saveInt("count", count);
		SceneTicketInfo sceneTicketInfo;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				sceneTicketInfo = (SceneTicketInfo) intent.getSerializableExtra("SceneTicketInfo" + i);
				mList.add(sceneTicketInfo);
			}
		}

		// Totals are filled in here only when isUnique is "0". Example: counts 2 and 1 at prices
		// 50.5 and 30 give count 3 and price 131.0, shown as "131.00". Count and price strings
		// must parse as numbers, or this throws.
		if ("0".equals(isUnique)) {
			int totalCount = 0;
			float totalPrice = 0;
			for (int i = 0; i < mList.size(); i++) {
				totalCount += Integer.parseInt(mList.get(i).getCount());
				totalPrice += Float.parseFloat(mList.get(i).getRetailPrice()) * Integer.parseInt(mList.get(i).getCount());
			}
			dealmTotal(totalPrice, totalCount);
		}

		mAdapter.setList(mList);
		mTicketPeopleListView.setAdapter(mAdapter);
		mTicketPeopleListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	// 显示总价和总数
	public void dealmTotal(float totalPrice, int totalCount) {
		// The pattern "###.00" drops the leading zero for values below one. For example 0.5
		// formats as ".50", and the check below turns it into "0.50".
		DecimalFormat df = new DecimalFormat("###.00");
		String total = df.format(totalPrice);
		if (total.charAt(0) == '.') {
			total = "0" + total;
		}
		mTotalPrice.setText(total);
		mTotalCount.setText(String.valueOf(totalCount));
	}

	@Override
	public void onStartRequest(RequestJob job) {

	}

	@Override
	public void onSuccess(RequestJob job) {

		// Routes each response by the request id set when its RequestJob was built.
		switch (job.getRequestId()) {

		case REQUEST_SAVE_ORDER:
			dealSaveOrder(job);
			break;
		case REQUEST_CHECK_ORDER:
			dealCheckOrder(job);
			break;

		default:
			break;
		}

	}

	private void dealCheckOrder(RequestJob job) {
		CheckGuideOrderMessage cgom = (CheckGuideOrderMessage) job.getBaseType();
		String code = cgom.getCode();
		// On code "10000" the token is stored if present, then the save request is sent. The
		// coupon order is used when the couponProductName extra is set, otherwise the theatre or
		// the regular order.
		if ("10000".equals(code)) {
			String token = cgom.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				savePresentOrderRequest();
			} else {
				if ("0".equals(isUnique) && "yes".equals(theatreFlag)) {
					savemOrderRequest();
				} else {
					saveOrderRequest();
				}
			}

		} else if ("10004".equals(code)) {
			SharedPreferencesUtil.saveBoolean("loginFlag", false);

			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 14);
			ToastUtil.showToast(cgom.getMessage());
		} else if ("20000".equals(code)) {
			dialog(cgom.getMessage());
		} else {
			ToastUtil.showToast(cgom.getMessage());
		}

	}

	private void dealSaveOrder(RequestJob job) {
		// Outside the theatre flag the confirm popup, disabled on tap, is enabled again here so
		// the user can submit again.
		if (!"yes".equals(theatreFlag)) {
			mBuyTicketPopupWindow.setEnable(true);
		}
		SaveOrderMessage message = (SaveOrderMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}

			// The ticket count sent is mList.size(), the number of ticket entries rather than
			// guests. The tickets are passed on as numbered extras, the same way this activity
			// received them.
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("totalPrice", mTotalP);
			intent.putExtra("count", mList.size());
			intent.putExtra("mStaResellerId", mStaResellerId);
			intent.putExtra("mSecResellerId", mSecResellerId);
			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				intent.putExtra("couponProductName", getIntent().getStringExtra("couponProductName"));
			}

			intent.putExtra("orderId", message.getOrderId());
			intent.putExtra("avaBalance", message.getAvaBalance());

			for (int i = 0; i < mList.size(); i++) {
				intent.putExtra("SceneTicketInfo" + i, mList.get(i));
			}
			startActivity(intent);
		} else if ("10004".equals(code)) {
			SharedPreferencesUtil.saveBoolean("loginFlag", false);

			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 14);
		}
		// The server message is toasted whatever the code was, including after PayActivity has
		// started.
		ToastUtil.showToast(message.getMessage());
	}

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
		// The check request can come from the seat-choice path, where no buy popup was created, so
		// the popup may be null here.
		if (mBuyTicketPopupWindow != null) {
			mBuyTicketPopupWindow.setEnable(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When returning from a screen opened with mIsAdd set, the name and card saved under
		// idcard_name and idcard_card are added as a guest. Both keys are then cleared so the same
		// guest is not added on a later resume.
		if (mIsAdd) {
			if (!TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_name", ""))
					&& !TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_card", ""))) {
				mAdapter.addPeople(SharedPreferencesUtil.readString("idcard_name", ""),
						SharedPreferencesUtil.readString("idcard_card", ""));

				SharedPreferencesUtil.saveString("idcard_name", "");
				SharedPreferencesUtil.saveString("idcard_card", "");
			}
			mIsAdd = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For request 2222, elements 1 and 6 of the returned string array are passed to addPeople.
		// Both must be non-empty or the user is asked to scan again.
		if (requestCode == 2222 && resultCode == RESULT_OK) {
			String[] fieldvalue = (String[]) data.getSerializableExtra("GetRecogResult");
			ToastUtil.showToast("请确认扫描信息 是否正确");
			if (!TextUtils.isEmpty(fieldvalue[1]) && !TextUtils.isEmpty(fieldvalue[6])) {
				mAdapter.addPeople(fieldvalue[1], fieldvalue[6]);
			} else {
				ToastUtil.showToast("扫描信息失败，请重新扫描");
			}
		}

		// For request 1001, the imported guests come as numbered extras BulkImportInfo0 up to
		// count-1 and go to the adapter together with the returned productId.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			List<PeopleInfo> infos = new ArrayList<PeopleInfo>();
			String productId = data.getStringExtra("productId");
			PeopleInfo peopleInfo;
			int count = data.getIntExtra("count", 0);
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					peopleInfo = (PeopleInfo) data.getSerializableExtra("BulkImportInfo" + i);
					infos.add(peopleInfo);
				}
			}

			mAdapter.dealImportPeople(infos, productId);
		}
		// A result of 101 from the login screen opened with code 14 resends the order through
		// saveOrderRequest.
		if (resultCode == 101) {
			if (requestCode == 14) {
				saveOrderRequest();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			UMUtils.UMEventCount(mContext, "submit_order_back");
			finish();
			break;
		case R.id.buy_ticket:
			UMUtils.UMEventCount(mContext, "submit_order_button");
			// Theatre flow: name and phone must be present and the phone must pass the mobile
			// check before the seat-choice popup opens.
			if ("0".equals(isUnique) && "yes".equals(theatreFlag)) {
				name = mAdapter.getName();
				phone = mAdapter.getPhone();
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showToast("请输入姓名");
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showToast("请输入手机号");
					return;
				}

				if (!VerifyCheck.isMobilePhoneVerify(phone)) {
					ToastUtil.showToast("手机号格式错误");
					return;
				}
				ChoosePopupWindow = new ChoosePopupWindow(this, jxListener, zdListener);
				ChoosePopupWindow.showAsDropDown(mTxtTitle);
			} else {
				// Regular flow: every ticket's count must equal the number of guests entered for
				// it. For example, count "2" with input "1" stops at the first mismatch and no
				// popup opens.
				boolean flag = true;
				for (int i = 0, m = mAdapter.getList().size(); i < m; i++) {
					if (Integer.parseInt(mAdapter.getList().get(i).getCount()) != Integer.parseInt(mAdapter.getList()
							.get(i).getInputCount())) {
						UMUtils.UMEventCount(mContext, "submit_order_error");
						ToastUtil.showToast("门票数量与输入游客数量不符，请检查后重新提交！");
						flag = false;
						break;
					}
				}
				if (flag) {
					mBuyTicketPopupWindow = new BuyTicketPopupWindow(this, confirmClickListener);
					mBuyTicketPopupWindow.showAsDropDown(mTxtTitle);
				}
			}
			break;
		default:
			break;
		}
	}

	private OnClickListener jxListener = new OnClickListener() {
		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {
			ChoosePopupWindow.dismiss();
			maps.clear();
			// This local list is the adapter's list and hides the field of the same name inside
			// this listener.
			List<SceneTicketInfo> mList = mAdapter.getList();
			mTotalP = mTotalPrice.getText().toString();
			JSONArray mData = new JSONArray();
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				SceneTicketInfo mSceneTicketInfo = mList.get(i);

				// Only tickets whose theatre value is "1" are grouped; the others are still passed
				// in listmessage.
				if ("1".equals(mSceneTicketInfo.getTheatre())) {

					// The key joins the upper-cased area and the screening. For example, area "b"
					// and screening "2" give "B区2场".
					key = mSceneTicketInfo.getArea().toUpperCase() + "区" + mSceneTicketInfo.getScreenings() + "场";
					String mCount = mSceneTicketInfo.getCount();
					num = Integer.valueOf(mCount);

					data = new Data();
					data.setAreaname(key);
					data.setAre(mSceneTicketInfo.getArea());
					data.setCc(mSceneTicketInfo.getScreenings());
					data.setId(mSceneTicketInfo.getScreeningId());
					// For a repeated key, a new Data replaces the entry but keeps the earlier list
					// and sums the counts. For example, a stored buycount of "2" plus this
					// ticket's "3" gives "5".
					if (maps.containsKey(key)) {

						List<SceneTicketInfo> list = maps.get(key).getList();
						list.add(mSceneTicketInfo);
						data.setList(list);
						String buycount = maps.get(key).getBuycount();
						int previousCount = Integer.valueOf(buycount);
						mergedCount = num + previousCount;
						data.setBuycount(Integer.toString(mergedCount));
						maps.put(key, data);

					} else {
						// For a first key, the ticket goes into the fresh Data's own list and its
						// count is used as it is.
						List<SceneTicketInfo> list = data.getList();
						list.add(mSceneTicketInfo);
						data.setList(list);
						data.setBuycount(mCount);
						maps.put(key, data);
					}
				}
			}

			// When isUnique is "0", the buyer name, phone and isUnique are also passed to
			// ChooseSeatActivity.
			if ("0".equals(isUnique)) {
				startActivity(new Intent(getApplicationContext(), ChooseSeatActivity.class)
						.putExtra("map", (Serializable) maps).putExtra("listmessage", (Serializable) mList)
						.putExtra("mTotalP", mTotalP).putExtra("buyName", name).putExtra("buyMobile", phone)
						.putExtra("isUnique", isUnique)
						.putExtra("mStaResellerId", mStaResellerId)
						.putExtra("mSecResellerId", mSecResellerId)
						.putExtra("groupin", mAdapter.getmGroupIn()));
			} else {
				startActivity(new Intent(getApplicationContext(), ChooseSeatActivity.class)
						.putExtra("map", (Serializable) maps).putExtra("mapmessage", map)
						.putExtra("listmessage", (Serializable) mList).putExtra("mTotalP", mTotalP)
						.putExtra("mStaResellerId", mStaResellerId).putExtra("mSecResellerId", mSecResellerId)
						.putExtra("groupin", mAdapter.getmGroupIn()));
			}

		}
	};
	/**
	 * Skips seat selection and submits right away: mCommit when isUnique is "0", Commit otherwise.
	 */
	private OnClickListener zdListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ChoosePopupWindow.dismiss();
			if ("0".equals(isUnique)) {
				mCommit();
			} else {
				Commit();
			}
		}
	};

	/**
	 * Formats the total exactly as dealmTotal does.
	 */
	public void dealTotal(float totalPrice, int totalCount) {
		DecimalFormat df = new DecimalFormat("###.00");
		String total = df.format(totalPrice);
		if (total.charAt(0) == '.') {
			total = "0" + total;
		}
		mTotalPrice.setText(total);
		mTotalCount.setText(String.valueOf(totalCount));
	}

	/**
	 * 提交数据
	 */
	private void Commit() {
		mBuyersPresent = "";
		String productIds = "";
		SceneTicketPresenSonMessage sceneTicketPresenSonMessage;
		// Guests are looked up by product id, so every ticket in the list needs an entry in this
		// map or ls.size() throws.
		HashMap<String, List<PeopleInfo>> hashMap = mAdapter.getHashMap();
		List<SceneTicketInfo> list = mAdapter.getList();
		JSONArray jsonArray = new JSONArray();

		int size = list.size();
		for (int i = 0; i < size; i++) {
			SceneTicketInfo sceneTicketInfo = list.get(i);

			// For coupon orders the ids of all sub-products are collected; otherwise the ticket's
			// own product id is used.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				List<SceneTicketPresenSonMessage> products = sceneTicketInfo.getProducts();
				for (Iterator iterator = products.iterator(); iterator.hasNext();) {
					sceneTicketPresenSonMessage = (SceneTicketPresenSonMessage) iterator.next();
					productIds += sceneTicketPresenSonMessage.getProductId() + ",";
				}

			} else {
				productIds += sceneTicketInfo.getProductId();
				productIds += ",";
			}
			List<PeopleInfo> ls = hashMap.get(sceneTicketInfo.getProductId());
			int sz = ls.size();
			for (int j = 0; j < sz; j++) {
				PeopleInfo peopleInfo = ls.get(j);

				// Coupon guests become name:card:tel entries. Every other guest becomes one JSON
				// object in the array.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
					mBuyersPresent += peopleInfo.getName() + ":" + peopleInfo.getCard() + ":" + peopleInfo.getTel() + ",";
				} else {

					JSONObject jsonObject = new JSONObject();

					try {
						jsonObject.put("productId", sceneTicketInfo.getProductId());
						jsonObject.put("price", sceneTicketInfo.getRetailPrice());
						jsonObject.put("buyCard", peopleInfo.getCard());
						jsonObject.put("buyName", peopleInfo.getName());
						jsonObject.put("buyMobile", peopleInfo.getTel());

						// showTime is added only when the ticket is both a package and a theatre
						// ticket.
						if ("1".equals(sceneTicketInfo.getIsPackage()) && "1".equals(sceneTicketInfo.getTheatre())) {
							jsonObject.put("showTime", DateUtil.longToDate(sceneTicketInfo.getShowDate()));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					jsonArray.put(jsonObject);
				}
			}

			// After the last ticket, the trailing comma is stripped from the coupon buyer list.
			if (i == size - 1 && !TextUtils.isEmpty(mBuyersPresent) && !TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				mBuyersPresent = mBuyersPresent.substring(0, mBuyersPresent.length() - 1);
			}
		}

		mTotalP = mTotalPrice.getText().toString();
		mData = jsonArray;
		// Product type "2" sends the check request first, with the trailing comma stripped, and
		// the save follows from dealCheckOrder. Other types save right away.
		if ("2".equals(mProductType)) {

			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				productIds = productIds.substring(0, productIds.length() - 1);
				checkGuideOrderRequest(productIds);
			} else {
				productIds = productIds.substring(0, productIds.length() - 1);
				checkGuideOrderRequest(productIds);
			}

		} else {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				savePresentOrderRequest();
			} else {
				saveOrderRequest();
			}
		}
	}

	/**
	 * 提交数据
	 */
	private void mCommit() {
		mBuyersPresent = "";
		String productIds = "";
		List<SceneTicketInfo> list = mAdapter.getList();
		JSONArray jsonArray = new JSONArray();
		String dd = "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			SceneTicketInfo sceneTicketInfo = list.get(i);
			// One segment per ticket: product id, count, price, the activity's show time,
			// screening, area and a fixed literal, joined by colons and ended with a semicolon.
			dd += sceneTicketInfo.getProductId() + ":" + sceneTicketInfo.getCount() + ":" + sceneTicketInfo.getRetailPrice()
					+ ":" + mShowTime + ":" + sceneTicketInfo.getScreenings() + ":" + sceneTicketInfo.getArea() + ":"
					+ "zhanwei" + ";";

			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				List<SceneTicketPresenSonMessage> products = sceneTicketInfo.getProducts();
				for (SceneTicketPresenSonMessage mSceneTicketPresenSonMessage : products) {
					productIds += mSceneTicketPresenSonMessage.getProductId() + ",";
				}

			} else {
				productIds += sceneTicketInfo.getProductId();
				productIds += ",";
			}

			if (!TextUtils.isEmpty(mBuyersPresent) && !TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				mBuyersPresent = mBuyersPresent.substring(0, mBuyersPresent.length() - 1);
			}
		}

		mTotalP = mTotalPrice.getText().toString();
		// The JSON array is never filled here, so mData becomes empty. savemOrderRequest relies on
		// Data instead.
		Data = dd;
		mData = jsonArray;
		if ("2".equals(mProductType)) {

			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				productIds = productIds.substring(0, productIds.length() - 1);
				checkGuideOrderRequest(productIds);
			} else {
				productIds = productIds.substring(0, productIds.length() - 1);
				checkGuideOrderRequest(productIds);
			}

		} else {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
				savePresentOrderRequest();
			} else {
				// Unlike Commit, the non-coupon path here uses savemOrderRequest, which sends Data
				// and the buyer name and phone.
				savemOrderRequest();
			}
		}

	}

	private void saveOrderRequest() {

		// The analytics event depends on the adapter's group-in value, even when a product type
		// other than "2" sends 0.
		int groupIn = mAdapter.getmGroupIn();
		if (groupIn == 1) {
			UMUtils.UMEventCount(mContext, "submit_order_choosed_in_groups");
		} else {
			UMUtils.UMEventCount(mContext, "submit_order_not_choose_in_groups");
		}

		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("method", "saveGuideOrder");
			jsonObject.put("startTime", mShowTime);
			jsonObject.put("cPaidAmount", mTotalP);
			jsonObject.put("sceneId", mSceneInfo.getSceneId());

			// Only product type "2" sends the real group-in and the reseller ids; secResellerId is
			// left out when empty.
			if ("2".equals(mProductType)) {
				jsonObject.put("groupin", groupIn);
				jsonObject.put("staResellerId", mStaResellerId);
				if (!TextUtils.isEmpty(mSecResellerId)) {
					jsonObject.put("secResellerId", mSecResellerId);
				}
			} else {
				jsonObject.put("groupin", 0);
			}

			// mData must already be set by Commit or the confirm listener before this runs.
			jsonObject.put("ticketData", mData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// The response is handled by dealSaveOrder through the REQUEST_SAVE_ORDER id.
			RequestJob requestJob = new RequestJob("https://api.example/appapi/api", jsonObject.toString(),
					new SaveOrderMessageParser(), 1);
			System.out.println(jsonObject.toString() + "jsonObject.toString()");
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_SAVE_ORDER);
			requestJob.doRequest();
		}

	}

	private void savemOrderRequest() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "saveGuideOrder");
			jsonObject.put("startTime", mShowTime);
			jsonObject.put("cPaidAmount", mTotalP);
			
			// Nothing is sent if the scene's string form is empty.
			String toJSONString = mSceneInfo.toString();
			if (TextUtils.isEmpty(toJSONString)) {
				return;
			}
				jsonObject.put("sceneId", mSceneInfo.getSceneId());
			if ("2".equals(mProductType)) {
				jsonObject.put("groupin", mAdapter.getmGroupIn());
				jsonObject.put("staResellerId", mStaResellerId);
				if (!TextUtils.isEmpty(mSecResellerId)) {
					jsonObject.put("secResellerId", mSecResellerId);
				}
			} else {
				jsonObject.put("groupin", 0);
			}
			// Data comes from mCommit, and the buyer details come from onClick.
			jsonObject.put("data", Data);
			jsonObject.put("buyMobile", phone);
			jsonObject.put("buyName", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob requestJob = new RequestJob("https://api.example/appapi/api", jsonObject.toString(),
					new SaveOrderMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_SAVE_ORDER);
			requestJob.doRequest();
		}

	}

	private void savePresentOrderRequest() {
		JSONObject jsonObject = new JSONObject();
		int groupIn = mAdapter.getmGroupIn();
		if (groupIn == 1) {
			UMUtils.UMEventCount(mContext, "submit_order_choosed_in_groups");
		} else {
			UMUtils.UMEventCount(mContext, "submit_order_not_choose_in_groups");
		}
		String times = "";
		SceneTicketPresenSonMessage sceneTicketPresenSonMessage;
		// Show dates are taken from the sub-products of the first ticket only. Each one becomes
		// productId:date, and today's date is used when the date is empty.
		List<SceneTicketPresenSonMessage> products = mList.get(0).getProducts();
		for (Iterator iterator = products.iterator(); iterator.hasNext();) {
			sceneTicketPresenSonMessage = (SceneTicketPresenSonMessage) iterator.next();

			if (TextUtils.isEmpty(sceneTicketPresenSonMessage.getShowDate())) {
				times += sceneTicketPresenSonMessage.getProductId() + ":" + DateUtil.getCurrendYearMonthDay() + ",";
			} else {
				times += sceneTicketPresenSonMessage.getProductId() + ":" + sceneTicketPresenSonMessage.getShowDate() + ",";
			}
		}
		System.out.println("times:" + times);

		try {
			jsonObject.put("method", "createCouponOrder");
			// The trailing comma is stripped, so at least one sub-product is needed. The coupon
			// and product ids sent come from the intent extras, not from the ids built locally.
			jsonObject.put("times", times.substring(0, times.length() - 1));
			jsonObject.put("couponProductId", getIntent().getStringExtra("couponProductId"));
			jsonObject.put("productIds", getIntent().getStringExtra("productIds"));
			jsonObject.put("buyers", mBuyersPresent);
			jsonObject.put("cPaidAmount", mTotalP);
			if ("2".equals(mProductType)) {
				jsonObject.put("groupin", groupIn);
				jsonObject.put("staResellerId", mStaResellerId);
				if (!TextUtils.isEmpty(mSecResellerId)) {
					jsonObject.put("secResellerId", mSecResellerId);
				}
			} else {
				jsonObject.put("groupin", 0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob requestJob = new RequestJob("https://api.example/appapi/api", jsonObject.toString(),
					new SaveOrderMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_SAVE_ORDER);
			requestJob.doRequest();
		}

	}

	public boolean isIsAdd() {
		return mIsAdd;
	}

	/**
	 * Set before opening another screen so that onResume adds the guest that screen saved.
	 */
	public void setIsAdd(boolean isAdd) {
		mIsAdd = isAdd;
	}

	private OnClickListener confirmClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is disabled until dealSaveOrder or onFail enables it again.
			mBuyTicketPopupWindow.setEnable(false);
			String productIds = "";
			mBuyersPresent = "";
			mBuyTicketPopupWindow.dismiss();
			HashMap<String, List<PeopleInfo>> hashMap = mAdapter.getHashMap();
			List<SceneTicketInfo> list = mAdapter.getList();
			JSONArray jsonArray = new JSONArray();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				SceneTicketInfo sceneTicketInfo = list.get(i);
				if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
					List<SceneTicketPresenSonMessage> products = sceneTicketInfo.getProducts();
					for (SceneTicketPresenSonMessage sceneTicketPresenSonMessage : products) {
						productIds += sceneTicketPresenSonMessage.getProductId() + ",";
					}

				} else {
					productIds += sceneTicketInfo.getProductId();
					productIds += ",";
				}
				List<PeopleInfo> ls = hashMap.get(sceneTicketInfo.getProductId());
				int sz = ls.size();
				for (int j = 0; j < sz; j++) {
					PeopleInfo peopleInfo = ls.get(j);

					if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
						// A guest with no phone falls back to the userTel value from shared
						// preferences.
						if (TextUtils.isEmpty(peopleInfo.getTel())) {
							mBuyersPresent += peopleInfo.getName() + ":" + peopleInfo.getCard() + ":"
									+ SharedPreferencesUtil.readString("userTel", "") + ",";
						} else {
							mBuyersPresent += peopleInfo.getName() + ":" + peopleInfo.getCard() + ":" + peopleInfo.getTel() + ",";
						}
					} else {

						JSONObject jsonObject = new JSONObject();

						try {
							jsonObject.put("productId", sceneTicketInfo.getProductId());
							jsonObject.put("price", sceneTicketInfo.getRetailPrice());
							jsonObject.put("buyCard", peopleInfo.getCard());
							jsonObject.put("buyName", peopleInfo.getName());
							if (TextUtils.isEmpty(peopleInfo.getTel())) {
								jsonObject.put("buyMobile", SharedPreferencesUtil.readString("userTel", ""));
							} else {
								jsonObject.put("buyMobile", peopleInfo.getTel());
							}
							if ("1".equals(sceneTicketInfo.getIsPackage()) && "1".equals(sceneTicketInfo.getTheatre())) {
								jsonObject.put("showTime", DateUtil.longToDate(sceneTicketInfo.getShowDate()));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						jsonArray.put(jsonObject);
					}
				}
				// After the last ticket, the trailing comma is stripped from the coupon buyer
				// list.
				if (i == size - 1 && !TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
					mBuyersPresent = mBuyersPresent.substring(0, mBuyersPresent.length() - 1);
				}
			}

			mTotalP = mTotalPrice.getText().toString();
			mData = jsonArray;
			int groupIn = mAdapter.getmGroupIn();
			if (groupIn == 1) {
				UMUtils.UMEventCount(mContext, "submit_order_choosed_in_groups");
			} else {
				UMUtils.UMEventCount(mContext, "submit_order_not_choose_in_groups");
			}

			// For product type "2", the check request goes first only when group-in is 1;
			// otherwise the order is saved directly.
			if ("2".equals(mProductType)) {

				if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
					productIds = productIds.substring(0, productIds.length() - 1);
					if (groupIn == 1) {
						checkGuideOrderRequest(productIds);
					} else {
						savePresentOrderRequest();
					}
				} else {
					productIds = productIds.substring(0, productIds.length() - 1);
					if (groupIn == 1) {
						checkGuideOrderRequest(productIds);
					} else {
						saveOrderRequest();
					}
				}

			} else {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
					savePresentOrderRequest();
				} else {
					saveOrderRequest();
				}
			}
		}
	};

	private void dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Confirm makes the same save choice as the success branch of dealCheckOrder; cancel only
		// closes the dialog.
		builder.setTitle("继续下单？").setMessage(msg).setCancelable(false).setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						System.out.println("----------" + getIntent().getStringExtra("couponProductName"));
						if (!TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
							savePresentOrderRequest();
						} else if ("0".equals(isUnique) && "yes".equals(theatreFlag)) {
							savemOrderRequest();
						} else {
							saveOrderRequest();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).setMessage(msg).setCancelable(false);
		builder.create().show();
	}

	/**
	 * Sends the comma-separated product ids. The response comes back to dealCheckOrder through
	 * REQUEST_CHECK_ORDER.
	 */
	private void checkGuideOrderRequest(String productIds) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("method", "checkGuideOrder");
			jsonObject.put("productIds", productIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob requestJob = new RequestJob("https://api.example/appapi/api", jsonObject.toString(),
					new CheckGuideOrderMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_CHECK_ORDER);
			requestJob.doRequest();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared voice helper is released when this activity is destroyed.
		XFVoiceUtil.onDestroy();
	}

}
