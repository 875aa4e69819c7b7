/*
 * Shows a screen of sales statistics. onCreate binds the views, wires the click listeners, fills
 * the hint texts and then sends a "getSale" request. When the reply carries code "10000",
 * onSuccess fills each value view and caches the values in shared preferences; when the request
 * fails, onFail shows those cached values instead. Code "10004" clears the login flag and opens
 * the login screen, and a return with result 101 fetches the data again. Tapping a statistic row
 * opens StoreStatisticsDetailsactivity with an "ids" code from "01" to "06".
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.module.buyticket.parser.SalesStatisticsParser;
import com.aldavan.module.firstpage.model.SalesStatisticsInfo;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销统计-销售统计
 */
public class StoreStatisticsContentAvtivity1 extends BaseActivity implements
		OnClickListener, RequestListener {

	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	/**
	 * Tap targets; onClick maps each one to its own "ids" code.
	 */
	private LinearLayout ll_business_money, ll_business_number, ll_business_deal,
	                     ll_customer_price, ll_total_money, ll_total_deal;
	/**
	 * Value views, filled by onSuccess from the reply or by onFail from the cache.
	 */
	private TextView tv_business_money, tv_business_number, tv_business_deal, tv_customer_price,
	                 tv_total_money, tv_total_deal;
	private TextView tv_business_hint, tv_business_money_hint, tv_customer_price_hint,
	                 tv_business_number_hint, tv_total_money_hint, tv_total_deal_hint;
	/**
	 * Hint texts passed through Html.fromHtml; they contain no tags, so they show as written.
	 */
	private String CHECKAMOUNT = "提示：成交金额是指在线支付及货到付款成功交易的订单金额", CHECKANUM = "提示：成交人数是指通过在线支付及货到付款成功交易的人",
			CHECKTOTAL = "提示：成交笔数是指在线支付及货到付款成功交易的订单笔数", PRICE = "提示：客单价=成交金额/成交笔数",
			AMOUNT = "提示：下单金额是指成功生成的订单金额", TOTAL = "提示：下单笔数是指成功生成的订单数";
	/**
	 * Raw amount and buyer count from the last successful reply; checkamount also feeds the
	 * customer price.
	 */
	private String checkamount, checkednum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_statistics_sales);
		// initview must run first, because initListener and initdata dereference the fields it
		// assigns.
		initview();
		initListener();
		initdata();
	}

	/**
	 * 设置点击监听
	 */
	private void initListener() {
		mBtnBack.setOnClickListener(this);
		ll_business_money.setOnClickListener(this);
		ll_business_number.setOnClickListener(this);
		ll_business_deal.setOnClickListener(this);
		ll_customer_price.setOnClickListener(this);
		ll_total_money.setOnClickListener(this);
		ll_total_deal.setOnClickListener(this);
	}

	private void initdata() {
		mTxtTitle.setText("销售统计");
		tv_business_money_hint.setText(Html.fromHtml(CHECKAMOUNT));
		tv_business_number_hint.setText(Html.fromHtml(CHECKANUM));
		tv_customer_price_hint.setText(Html.fromHtml(PRICE));
		tv_business_hint.setText(Html.fromHtml(CHECKTOTAL));
		tv_total_money_hint.setText(Html.fromHtml(AMOUNT));
		tv_total_deal_hint.setText(Html.fromHtml(TOTAL));
		getResellerRequest();
	}

	/**
	 * 获取销售统计的数据
	 */
	private void getResellerRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body is just {"method":"getSale"}; the catch is there only because put
			// declares the checked JSONException.
			jsonObject.put("method", "getSale");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
				jsonObject.toString(), new SalesStatisticsParser(),
				1);
		// The listener is set before doRequest so that the onStartRequest, onSuccess and onFail
		// callbacks reach this activity.
		job.setRequestListener(this);
		job.doRequest();
	}

	private void initview() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		ll_business_money = (LinearLayout) findViewById(R.id.ll_business_money);
		tv_business_money = (TextView) findViewById(R.id.tv_business_money);
		ll_business_number = (LinearLayout) findViewById(R.id.ll_business_number);
		tv_business_number = (TextView) findViewById(R.id.tv_business_number);
		ll_business_deal = (LinearLayout) findViewById(R.id.ll_business_deal);
		tv_business_deal = (TextView) findViewById(R.id.tv_business_deal);
		ll_customer_price = (LinearLayout) findViewById(R.id.ll_customer_price);
		tv_customer_price = (TextView) findViewById(R.id.tv_customer_price);
		ll_total_money = (LinearLayout) findViewById(R.id.ll_total_money);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		ll_total_deal = (LinearLayout) findViewById(R.id.ll_total_deal);
		tv_total_deal = (TextView) findViewById(R.id.tv_total_deal);

		tv_business_hint = (TextView) findViewById(R.id.tv_business_hint);
		tv_business_money_hint = (TextView) findViewById(R.id.tv_business_money_hint);
		tv_customer_price_hint = (TextView) findViewById(R.id.tv_customer_price_hint);
		tv_business_number_hint = (TextView) findViewById(R.id.tv_business_number_hint);
		tv_total_money_hint = (TextView) findViewById(R.id.tv_total_money_hint);
		tv_total_deal_hint = (TextView) findViewById(R.id.tv_total_deal_hint);
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click, but the back button only finishes and never uses it.
		Intent intent = new Intent(this,StoreStatisticsDetailsactivity.class);
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.ll_business_money:
			// Codes run "01" to "06" in row order: deal amount, buyers, deals, customer price,
			// order amount, order count.
			intent.putExtra("ids", "01");
			startActivity(intent);
			break;
		case R.id.ll_business_number:
			intent.putExtra("ids", "02");
			startActivity(intent);
			break;
		case R.id.ll_business_deal:
			intent.putExtra("ids", "03");
			startActivity(intent);
			break;
		case R.id.ll_customer_price:
			intent.putExtra("ids", "04");
			startActivity(intent);
			break;
		case R.id.ll_total_money:
			intent.putExtra("ids", "05");
			startActivity(intent);
			break;
		case R.id.ll_total_deal:
			intent.putExtra("ids", "06");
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
		// The cast relies on the SalesStatisticsParser given to the RequestJob producing a
		// SalesStatisticsInfo.
		SalesStatisticsInfo ssinfo = (SalesStatisticsInfo) job.getBaseType();
		String code = ssinfo.getCode();
		if ("10000".equals(code)) {
			String token = ssinfo.getToken();
			// The token is saved only when it is non-empty, so an empty token keeps the previously
			// stored one.
			if(!TextUtils.isEmpty(token)){
				SharedPreferencesUtil.saveString("token", token);
			} 			
			
			// 缓存成交金额，成交人数，客单价等数据
			checkamount = ssinfo.checkamount;
			checkednum = ssinfo.checkednum;
			// These keys hold the raw values without a unit, which is why onFail appends the unit
			// when it reads them back.
			SharedPreferencesUtil.saveString("CHECKAMOUNT", checkamount);
			SharedPreferencesUtil.saveString("CHECKEDNUM", checkednum);
			// An empty value shows as zero with its unit: "" becomes "0元", while "120" becomes
			// "120元".
			tv_business_money.setText(checkamount.equals("") ? 0 + "元" : checkamount + "元");
			tv_business_number.setText(checkednum.equals("") ? 0 + "人" : checkednum + "人");
			tv_business_deal.setText((ssinfo.checktotal.equals("") ? 0 : ssinfo.checktotal) + "笔");
			SharedPreferencesUtil.saveString("CHECKTOTAL", ssinfo.checktotal);
			// Customer price is computed only when both amount and order count are non-empty, and
			// it divides the amount by the order count (checktotal). For example, "250.5" over "3"
			// orders shows "83.50元/人".
			if (!checkamount.equals("") && !ssinfo.checktotal.equals("")) {
				int num = Integer.parseInt(ssinfo.checktotal);
				float amount = Float.parseFloat(checkamount);
				// In float arithmetic, dividing by zero orders would give Infinity, so a zero
				// count shows and caches "0元/人" instead.
				if (num == 0) {
					tv_customer_price.setText(0 + "元/人");
					SharedPreferencesUtil.saveString("PRICE", 0 + "元/人");
				} else {
					float pri = amount / num;
					// The quotient is formatted to two decimals, so 100 over 3 gives "33.33".
					String price = String.format("%.2f",
							Float.parseFloat(pri + ""));
					SharedPreferencesUtil.saveString("PRICE", price + "元/人");
					tv_customer_price.setText(price + "元/人");
				}
			} else {
				tv_customer_price.setText(0 + "元/人");
				SharedPreferencesUtil.saveString("PRICE", "0元/人");
			}
			// 缓存下单金额，下单笔数等数据
			tv_total_money.setText((ssinfo.amount.equals("") ? 0 : ssinfo.amount) + "元");
			// AMOUNT, TOTAL and PRICE are cached with their unit already attached, so onFail shows
			// them unchanged. An empty amount is cached as "元" even though it is displayed as
			// "0元".
			SharedPreferencesUtil.saveString("AMOUNT", ssinfo.amount + "元");
			tv_total_deal.setText((ssinfo.total.equals("") ? 0 : ssinfo.total) + "笔");
			SharedPreferencesUtil.saveString("TOTAL", ssinfo.total + "笔");
		} else  {
			// Only "10004" forces a new login, using request code 0; every code other than "10000"
			// shows the server message as a toast.
			if("10004".equals(code)){
				// token验证失败,请重新登录！
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(StoreStatisticsContentAvtivity1.this, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			ToastUtil.showToast(ssinfo.getMessage());
		}

	}

	/**
	 * Refills the views from the cache written by the last successful reply. Before any success,
	 * each read returns "" and the views show only units or nothing. The local variables shadow
	 * the field and constant names.
	 */
	@Override
	public void onFail(RequestJob job) {
		/**
		 * 获取缓存里的成交金额，成交人数，客单价等数据
		 */
		String checkamount = SharedPreferencesUtil.readString("CHECKAMOUNT", "");
		String CHECKEDNUM = SharedPreferencesUtil.readString("CHECKEDNUM", "");
		String CHECKTOTAL = SharedPreferencesUtil.readString("CHECKTOTAL", "");
		String PRICE = SharedPreferencesUtil.readString("PRICE", "");
		String AMOUNT = SharedPreferencesUtil.readString("AMOUNT", "");
		String TOTAL = SharedPreferencesUtil.readString("TOTAL", "");
		tv_business_money.setText(checkamount + "元");
		tv_business_number.setText(CHECKEDNUM + "人");
		tv_business_deal.setText(CHECKTOTAL + "笔");
		tv_customer_price.setText(PRICE);
		tv_total_money.setText(AMOUNT);
		tv_total_deal.setText(TOTAL);
		ToastUtil.showToast(job.getFailNotice());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-fetches only when the login screen, started with request code 0, returns result code
		// 101.
		if(resultCode == 101 && requestCode == 0){
			getResellerRequest();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
