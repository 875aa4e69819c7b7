/*
 * Shows a payment screen for a ticket order passed in through Intent extras: the list holds the
 * tickets whose count is not "0", and a footer holds the payment choices, available balance, total
 * and invoice fields. It compares the balance with the total to choose between paying by balance
 * alone and paying partly by Alipay, and asks the server for the balance when the Intent carries
 * none. Confirming either opens a password popup that leads to payOrder, or calls getSavelog,
 * whose reply passes the remaining amount to ZhifubaoPay; the travel-agency choice opens
 * OrderManagerActivity instead. All three requests return through onSuccess or onFail, dispatched
 * by request id. A 10004 reply opens LoginActivity with a request code that onActivityResult maps
 * back to a retry of the same request.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.common.ZhifubaoPay;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.model.PayUrlInfo;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.parser.PayUrlInfoParser;
import com.aldavan.module.firstpage.adapter.OrderPayAdapter;
import com.aldavan.module.firstpage.model.PayOrderMessage;
import com.aldavan.module.firstpage.model.WalletMessage;
import com.aldavan.module.firstpage.parser.PayOrderMessageParser;
import com.aldavan.module.firstpage.parser.WalletMessageParser;
import com.aldavan.module.firstpage.view.InputPasswordPopupWindow;
import com.aldavan.module.firstpage.view.TipChooseInvoicePopupWindow;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;
import com.aldavan.util.UMUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener,
		RequestListener {
	private RelativeLayout InvoiceInfo;
	/**
	 * Set by the footer choices; onClick on the confirm button branches on it, and only "1"
	 * reaches a server payment request.
	 */
	private String payType = "1";// 1 自己购票支付方式 2 旅行社代购票支付 方式
	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	private Button mConfirm;
	private View mFooterView;
	private TextView mTotalPrice, mMoney, mInvoiceHead, mInvoiceAddress;
	private RelativeLayout mInvoiceInfoLayout, mInvoiceHeadLayout,
			mInvoiceAddressLayout;
	private RelativeLayout travel_pay_layout;
	private ImageView mSelectImg, choose_travle_agency_pay, choose_balance_pay;
	private RelativeLayout mZhifubaoLayout;
	private PullToRefreshListView mOrderPayListView;
	private OrderPayAdapter mAdapter;
	/**
	 * Either "ALIPAYMOBILE" or "balance", and it is sent as "type" in savelog. It stays null until
	 * the balance is known, either from the Intent or from dealGetMoney.
	 */
	private String mType;
	private List<SceneTicketInfo> mList = new ArrayList<SceneTicketInfo>();
	/**
	 * Request ids that onSuccess uses to send each reply to its handler.
	 */
	private static final int REQUEST_SAVE_LOG = 0;
	private static final int REQUEST_PAY_ORDER = 1;
	private static final int REQUEST_GET_MONEY = 2;
	private Context mContext;
	private String mhead;
	private String maddress;
	private boolean isInvoice = false;
	private String value;

	/**
	 * initView must run first, because initListener and initData both use the views it looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		mContext = this;
		initView();
		initListener();
		initData();

	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mConfirm = (Button) findViewById(R.id.confirm_button);
		// The footer is inflated without a parent and added to the list in initData, so every
		// control inside it must be found through mFooterView rather than findViewById.
		mFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_order_pay_footer, null);
		mTotalPrice = (TextView) mFooterView.findViewById(R.id.need_pay_count);
		mMoney = (TextView) mFooterView.findViewById(R.id.money);
		mSelectImg = (ImageView) mFooterView.findViewById(R.id.choose_zhifubao);
		travel_pay_layout = (RelativeLayout) mFooterView.findViewById(R.id.travel_pay_layout);
		// Online config parameter; the travel-agency row is shown only when it equals exactly
		// "yes".
		value = MobclickAgent.getConfigParams(mContext, "is_travel_pay");
		if(value.equals("yes")){
			travel_pay_layout.setVisibility(View.VISIBLE);
		}else{
			travel_pay_layout.setVisibility(View.GONE);
		} 
		choose_travle_agency_pay = (ImageView) mFooterView
				.findViewById(R.id.choose_travle_agency_pay);
		choose_balance_pay = (ImageView) mFooterView
				.findViewById(R.id.choose_balance_pay);
		mZhifubaoLayout = (RelativeLayout) mFooterView
				.findViewById(R.id.zhifubao_pay_layout);
		InvoiceInfo = (RelativeLayout) mFooterView
				.findViewById(R.id.invoice_info_layout);
		mInvoiceInfoLayout = (RelativeLayout) mFooterView
				.findViewById(R.id.choose_invoice_layout);
		mInvoiceHeadLayout = (RelativeLayout) mFooterView
				.findViewById(R.id.invoice_head_layout);
		mInvoiceAddressLayout = (RelativeLayout) mFooterView
				.findViewById(R.id.invoice_address_layout);
		mInvoiceHead = (TextView) mFooterView.findViewById(R.id.invoice_head);
		mInvoiceAddress = (TextView) mFooterView
				.findViewById(R.id.invoice_address);
		mOrderPayListView = (PullToRefreshListView) findViewById(R.id.pay_list);
		mAdapter = new OrderPayAdapter(this);
	}

	private void initListener() {
		mBtnBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mInvoiceInfoLayout.setOnClickListener(this);
		choose_travle_agency_pay.setOnClickListener(this);
		choose_balance_pay.setOnClickListener(this);
		mSelectImg.setOnClickListener(this);

	}

	private String mOrderId;
	private String mStaResellerId;
	private String mSecResellerId;

	private void initData() {
		mTxtTitle.setText(R.string.pay_title);
		Intent intent = getIntent();
		int count = intent.getIntExtra("count", 0);
		mStaResellerId = intent.getStringExtra("mStaResellerId");
		mSecResellerId = intent.getStringExtra("mSecResellerId");
		System.out.println("-----count" + count);
		// Tickets arrive as extras SceneTicketInfo0 to SceneTicketInfo(count-1). With count 3
		// where the middle ticket has count "0", the list keeps 2 entries.
		if (count > 0) {
			for (int j = 0; j < count; j++) {
				SceneTicketInfo info = (SceneTicketInfo) intent
						.getSerializableExtra("SceneTicketInfo" + j);
				if (!"0".equals(info.getCount())) {
					mList.add(info);
				}

			}
		}
		mTotalPrice.setText(intent.getStringExtra("totalPrice"));
		mOrderId = intent.getStringExtra("orderId");
		// Invoice choice is hidden unless the order id contains "MP" and no couponProductName was
		// passed. getSavelog and payOrder use the same condition to pick their request shape.
		if (!mOrderId.contains("MP")|| !TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
			mInvoiceInfoLayout.setVisibility(View.GONE);
			InvoiceInfo.setVisibility(View.GONE);
			isInvoice = true;
		}
		mMoney.setText(intent.getStringExtra("avaBalance"));
		// An empty balance triggers a wallet request, and dealGetMoney decides mType later.
		// Otherwise, a balance of 30.00 against a total of 50.00 gives ALIPAYMOBILE and shows the
		// Alipay row, while 60.00 against 50.00 gives balance.
		if (TextUtils.isEmpty(mMoney.getText().toString().trim())) {
			getWalletRequest();
		} else {
			if (Float.parseFloat(mMoney.getText().toString()) < Float
					.parseFloat(mTotalPrice.getText().toString())) {
				mType = "ALIPAYMOBILE";
				mZhifubaoLayout.setVisibility(View.VISIBLE);
			} else {
				mType = "balance";
				mZhifubaoLayout.setVisibility(View.GONE);
			}
		}

		mAdapter.setList(mList);
		mOrderPayListView.addFooterView(mFooterView);
		mOrderPayListView.setAdapter(mAdapter);
		mAdapter.setmPresentOrSingle(getIntent().getStringExtra("mPresent"));
		// Turns off pull gestures, so the list acts as a plain list.
		mOrderPayListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onStartRequest(RequestJob job) {

	}

	@Override
	public void onSuccess(RequestJob job) {
		// Every successful reply, whatever the request, records an order_total event tagged
		// "Balance" with the total truncated to an int (49.90 becomes 49), and only then is the
		// reply dispatched.
		float total = Float.parseFloat(mTotalPrice.getText().toString());
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("type", "Balance");
		UMUtils.UMEventcaCalculate(mContext, "order_total", map_value,
				(int) total);
		switch (job.getRequestId()) {
		case REQUEST_SAVE_LOG:
			dealSaveLog(job);
			break;
		case REQUEST_PAY_ORDER:
			dealPayOrder(job);
			break;
		case REQUEST_GET_MONEY:
			dealGetMoney(job);
			break;
		default:
			break;
		}
	}

	private void dealGetMoney(RequestJob job) {
		WalletMessage walletMessage = (WalletMessage) job.getBaseType();
		String code = walletMessage.getCode();
		// On success, the token is stored if present, the balance is shown, and mType is
		// recomputed with the same rule initData uses.
		if ("10000".equals(code)) {

			UMUtils.UMEventCount(mContext, "pay_success_status");
			String token = walletMessage.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			mMoney.setText(walletMessage.getAvaBalance());
			if (Float.parseFloat(mMoney.getText().toString()) < Float
					.parseFloat(mTotalPrice.getText().toString())) {
				mType = "ALIPAYMOBILE";
				mZhifubaoLayout.setVisibility(View.VISIBLE);
			} else {
				mType = "balance";
				mZhifubaoLayout.setVisibility(View.GONE);
			}
		} else {

			// Clears the login flag and opens login with request code 2, so a result of 101
			// repeats the wallet request; the message is shown as a toast for every non-success
			// code.
			if ("10004".equals(code)) {
				UMUtils.UMEventCount(mContext, "token");
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 2);
			}
			ToastUtil.showToast(walletMessage.getMessage());
		}

	}

	private void dealPayOrder(RequestJob job) {
		// Re-enables the password popup so the user can try again after any reply.
		mInputPasswordPopupWindow.setEnable(true);
		PayOrderMessage message = (PayOrderMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {

			UMUtils.UMEventCount(mContext, "pay_success_status");
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// Success returns to HomeTicketActivity with type "order"; CLEAR_TOP removes the
			// screens above it, and this screen finishes.
			Intent intent = new Intent(this, HomeTicketActivity.class);
			intent.putExtra("type", "order");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if ("10004".equals(code)) {
			UMUtils.UMEventCount(mContext, "token");
			SharedPreferencesUtil.saveBoolean("loginFlag", false);
			Intent intent = new Intent(this, LoginActivity.class);
			// Request code 30 makes onActivityResult call payOrder again after login.
			startActivityForResult(intent, 30);
		}
		// The server message is shown for every code, including success.
		ToastUtil.showToast(message.getMessage());

	}

	private void dealSaveLog(RequestJob job) {
		PayUrlInfo payUrlInfo = (PayUrlInfo) job.getBaseType();
		String code = payUrlInfo.getCode();
		if ("10000".equals(code)) {

			UMUtils.UMEventCount(mContext, "pay_success_status");
			String token = payUrlInfo.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// Only the part the balance cannot cover goes to Alipay: a total of 50 with a balance
			// of 30 passes "20.00". Otherwise the order is settled by balance through payOrder.
			if ("ALIPAYMOBILE".equals(mType)) {
				float total = Float.parseFloat(mTotalPrice.getText().toString());
				float money = Float.parseFloat(mMoney.getText().toString());
				new ZhifubaoPay(this, mTxtTitle, "示例商城",
						"示例商城", new DecimalFormat("0.00").format(total - money),
						mOrderId, payUrlInfo.getUrl());
			} else {
				payOrder();
			}
		} else {
			if ("10004".equals(code)) {
				UMUtils.UMEventCount(mContext, "token");
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				// Request code 21 makes onActivityResult repeat getSavelog after login.
				startActivityForResult(intent, 21);
			}
			ToastUtil.showToast(payUrlInfo.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		// The popup exists only after a balance confirm, hence the null check before re-enabling
		// it.
		UMUtils.UMEventCount(mContext, "pay_failure_status");
		ToastUtil.showToast(job.getFailNotice());
		if (mInputPasswordPopupWindow != null) {
			mInputPasswordPopupWindow.setEnable(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 101 from LoginActivity retries the request that hit the 10004 reply, chosen
		// by request code 21, 30 or 2.
		if (resultCode == 101) {
			if (requestCode == 21) {
				getSavelog();
			} else if (requestCode == 30) {
				payOrder();
			} else if (requestCode == 2) {
				getWalletRequest();
			}
		}
		if (resultCode == RESULT_OK) {
			// Code 34 is InvoiceActivity's reply. Head and address are kept for savelog, and their
			// rows are shown only when both are non-empty.
			if (requestCode == 34) {
				mhead = data.getStringExtra("head");
				mInvoiceHead.setText(mhead);
				maddress = data.getStringExtra("address");
				mInvoiceAddress.setText(maddress);

				if (!TextUtils.isEmpty(mhead)
						&& !TextUtils.isEmpty(maddress)) {
					mInvoiceHeadLayout.setVisibility(View.VISIBLE);
					mInvoiceAddressLayout.setVisibility(View.VISIBLE);
					isInvoice = true;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.confirm_button:// 确认支付
			UMUtils.UMEventCount(mContext, "pay_button");
			// In own-purchase mode, Alipay starts with savelog, while balance payment first
			// collects a password through a new popup anchored below the title.
			if(payType.equals("1")){
				if ("ALIPAYMOBILE".equals(mType)) {
					// zhifubao支付
					getSavelog();
				} else {
					mInputPasswordPopupWindow = new InputPasswordPopupWindow(this, mTotalPrice.getText().toString(), confirmClickListener);
					mInputPasswordPopupWindow.showAsDropDown(mTxtTitle);
				}
			}else{
				//旅游社代购票
				travelAgencyOrder();
			}
			break;
		case R.id.choose_zhifubao:
			// Forces the Alipay type whatever the balance, and marks both the balance and Alipay
			// choices as selected.
			payType = "1";
			mConfirm.setText("确认支付");
			mType = "ALIPAYMOBILE";
			choose_travle_agency_pay.setBackgroundResource(R.drawable.unselected);
			choose_balance_pay.setBackgroundResource(R.drawable.selected);
			mSelectImg.setBackgroundResource(R.drawable.selected);
			break;
		case R.id.choose_balance_pay:
			payType = "1";
			mConfirm.setText("确认支付");
			choose_travle_agency_pay.setBackgroundResource(R.drawable.unselected);
			mSelectImg.setBackgroundResource(R.drawable.selected);
			choose_balance_pay.setBackgroundResource(R.drawable.selected);
			// Recomputes mType from the balance, or fetches the balance first if none is shown
			// yet.
			if (TextUtils.isEmpty(mMoney.getText().toString().trim())) {
				getWalletRequest();
			} else if (Float.parseFloat(mMoney.getText().toString()) < Float.parseFloat(mTotalPrice.getText().toString())) {
				mType = "ALIPAYMOBILE";
				mZhifubaoLayout.setVisibility(View.VISIBLE);
			} else {
				mType = "balance";
				mZhifubaoLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.choose_travle_agency_pay:
			// Only switches the mode and the button label; confirming then opens the travel-agency
			// order screen.
			payType = "2";
			mConfirm.setText("预约支付");
			choose_travle_agency_pay.setBackgroundResource(R.drawable.selected);
			choose_balance_pay.setBackgroundResource(R.drawable.unselected);
			mSelectImg.setBackgroundResource(R.drawable.unselected);
			break;
		case R.id.choose_invoice_layout:
			Intent intent = new Intent(this, InvoiceActivity.class);
			intent.putExtra("mStaResellerId", mStaResellerId);
			intent.putExtra("mSecResellerId", mSecResellerId);
			// Invoice details come back in onActivityResult under code 34.
			startActivityForResult(intent, 34);
			break;
		case R.id.left_top_button:
			UMUtils.UMEventCount(mContext, "pay_back");
			finish();
			break;
		default:
			break;
		}
	}

	private String mPassword;

	/**
	 * An empty password only shows a toast. Otherwise the popup is disabled while payOrder runs,
	 * until dealPayOrder or onFail enables it again.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mPassword = mInputPasswordPopupWindow.getInputPassword();
			if (TextUtils.isEmpty(mPassword)) {
				ToastUtil.showToast("当前没有输入密码，请输入");
			} else {
				payOrder();
				mInputPasswordPopupWindow.setEnable(false);
			}
		}
	};

	private void getSavelog() {

		// The balance share is the smaller of total and balance: total 50 with balance 30 sends
		// 30, and total 20 with balance 30 sends 20.
		float total = Float.parseFloat(mTotalPrice.getText().toString());
		float money = Float.parseFloat(mMoney.getText().toString());
		float balance;
		if (total > money) {
			balance = money;
		} else {
			balance = total;
		}
		JSONObject jsonObject = new JSONObject();
		// Orders with "MP" and no coupon also send the invoice head and address. The other branch
		// adds type1 and orderAmount instead.
		if (mOrderId.contains("MP") && TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
			try {
				jsonObject.put("method", "savelog");
				jsonObject.put("orderId", mOrderId);
				jsonObject.put("type", mType);
				jsonObject.put("resellerName", mhead);
				jsonObject.put("address", maddress);
				jsonObject.put("balance", String.valueOf(balance));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The default-locale NumberFormat keeps at most two decimals and may insert
				// grouping separators, for example 1,234.5.
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMaximumFractionDigits(2);
				jsonObject.put("method", "savelog");
				jsonObject.put("orderId", mOrderId);
				jsonObject.put("type", mType);
				jsonObject.put("balance", String.valueOf(balance));
				jsonObject.put("type1", "1");
				jsonObject.put("orderAmount", nf.format(total));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jsonObject != null) {
			// PayUrlInfoParser reads the reply, which reaches dealSaveLog through onSuccess.
			RequestJob job = new RequestJob("https://test.example/appapi/api",
					jsonObject.toString(), new PayUrlInfoParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_SAVE_LOG);
			job.doRequest();
		}

	}

	private void payOrder() {
		JSONObject jsonObject = new JSONObject();
		// Same split as getSavelog: ordinary orders use payOrder with orderID, and the others use
		// payCouponOrder with couponOrderId and paymentType "2". The password is included only
		// when mPassword is non-empty.
		if (mOrderId.contains("MP") && TextUtils.isEmpty(getIntent().getStringExtra("couponProductName"))) {
			try {
				jsonObject.put("method", "payOrder");
				jsonObject.put("orderID", mOrderId);
				if (!TextUtils.isEmpty(mPassword)) {
					jsonObject.put("password", mPassword);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				jsonObject.put("method", "payCouponOrder");
				jsonObject.put("couponOrderId", mOrderId);
				if (!TextUtils.isEmpty(mPassword)) {
					jsonObject.put("password", mPassword);
				}
				jsonObject.put("paymentType", "2");
				if (!TextUtils.isEmpty(mPassword)) {
					jsonObject.put("password", mPassword);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.example/appapi/api",
					jsonObject.toString(), new PayOrderMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_PAY_ORDER);
			job.doRequest();
		}

	}

	private void travelAgencyOrder() {
		// Opens the order manager in agent mode; this screen stays open beneath it.
		Intent intent = new Intent(this, OrderManagerActivity.class);
		intent.putExtra("agent", true);
		startActivity(intent);
	}

	/**
	 * Requests the account balance; dealGetMoney handles the reply.
	 */
	private void getWalletRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "getAccount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.example/appapi/api",
					jsonObject.toString(), new WalletMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_GET_MONEY);
			job.doRequest();
		}
	}

	/**
	 * Created anew for each balance confirm and null before the first one, so callbacks check it
	 * or run only after it exists.
	 */
	private InputPasswordPopupWindow mInputPasswordPopupWindow;

	private TipChooseInvoicePopupWindow mchooseInvoicePopupWindow;

	/**
	 * Only dismisses the invoice tip popup.
	 */
	private View.OnClickListener invoiceconfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mchooseInvoicePopupWindow.dismiss();
		}
	};

}
