/*
 * Runs a fixed setup order in onCreate and sends POST requests through one shared HttpUtils
 * client. Each result is routed back to overridable hooks, tagged with the caller's request id.
 * requestData signs a JSON body and posts it to a fixed endpoint, while requestDataurl posts
 * prebuilt params to any URL. The inner callback shows and hides one progress dialog, reads the
 * server's status code and keeps the session token in shared preferences. A static field tracks
 * whichever instance is currently resumed.
 */
package com.aldavan.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.util.ActivityUtil;
import com.aldavan.util.MD5Utils;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.UIUtils;
import com.aldavan.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyBaseActivity extends BaseActivity {

	protected ProgressDialog pd;
	
	Context mcontext = this;
	private CustomProgressDialog progressDialog = null;
	
	String loading = "玩命加载中";

	/**
	 * Calls initview, initData and initListener in that order, so listeners can rely on views and
	 * data already being set up; the dialog is created afterwards.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initview();
		initData();
		initListener();
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
	}

	private static HttpUtils httpUtils;

	/**
	 * Static, so every instance shares it; each getNameValuePairs call replaces it, and a
	 * successful response clears it.
	 */
	private static List<NameValuePair> nameValueParams;

	/**
	 * Base64-encodes the UTF-8 bytes of the JSON, signs that text with MD5, URL-encodes it as the
	 * data field and sends the stored token as a header; a null json sends empty data.
	 */
	public static RequestParams getNameValuePairs(String json) {
		String jsonBase64 = "";
		if (json != null) {
			try {
				byte[] bytes = json.getBytes("UTF-8");

				// Base64.DEFAULT inserts line breaks, which the later URL encoding escapes; the
				// sign is taken over the unescaped text.
				byte[] bcode = Base64.encode(bytes, 0, bytes.length,
						Base64.DEFAULT);

				jsonBase64 = new String(bcode, "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}

		String sign = "";
		// When logged in, the sign is the MD5 of the Base64 text followed by the token, e.g.
		// Base64 "abc" and token "t1" hash "abct1"; otherwise only the Base64 text is hashed.
		if (SharedPreferencesUtil.readBoolean("loginFlag", false)) {
			sign = MD5Utils.stringToMD5(jsonBase64
					+ SharedPreferencesUtil.readString("token", ""));
		} else {
			sign = MD5Utils.stringToMD5(jsonBase64);
		}
		String data = jsonBase64;
		try {
			data = URLEncoder.encode(jsonBase64, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addHeader("token", SharedPreferencesUtil.readString("token", ""));
		nameValueParams = new ArrayList<NameValuePair>();
		nameValueParams.add(new BasicNameValuePair("data", data));
		nameValueParams.add(new BasicNameValuePair("sign", sign));
		params.addBodyParameter(nameValueParams);

		return params;
	}

	/**
	 * Pairs each key with the value at the same index, all as strings; mismatched lengths throw
	 * before anything is built, and a repeated key keeps its last value.
	 */
	public String getjson(String[] Params, String[] values) {
		if (Params.length != values.length)
			throw new IllegalArgumentException(
					"check your Params key and value length please!");
		JSONObject json = new JSONObject();

		try {
			for (int i = 0; i < Params.length; i++) {
				json.put(Params[i], values[i]);
			}
			System.out.println("jsonnnn" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();

	}

	/**
	 * When offline, only a toast is shown and no hook fires; otherwise the JSON is signed and
	 * posted with a callback that carries tag and the dialog flag.
	 */
	public void requestData(String json, int tag, boolean dialog) {

		if (!ActivityUtil.isNetworkConnected(getApplicationContext())) {
			UIUtils.showToastSafe("网络连接失败，请检查网络");

		} else {
			
			HttpHandler<String> handler = null;
			if (handler != null) {
				if (handler.getState() != HttpHandler.State.FAILURE
						&& handler.getState() != HttpHandler.State.SUCCESS
						&& handler.getState() != HttpHandler.State.CANCELLED) {
					// 上一次的网络请求已发出，但是没有回应，尝试取消
					handler.cancel();
				}
			}
			httpUtils = getInstence();
			RequestParams nameValuePairs = getNameValuePairs(json);
			HttpCallBack callback = new HttpCallBack(tag, dialog);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://test.api.example/appapi/api",
					nameValuePairs, callback);
		}

	}
	
	/**
	 * Unlike getNameValuePairs, adds plain form fields with no Base64, sign or token header.
	 */
	public RequestParams getjson3(String[] Params, String[] values) {
		RequestParams params = new RequestParams();
		if (Params.length != values.length)
			throw new IllegalArgumentException(
					"check your Params key and value length please!");
		for (int i = 0; i < Params.length; i++) {

			params.addBodyParameter(Params[i], values[i]);

		}
		System.out.println(params.toString());

		return params;

	}

	/**
	 * Posts params exactly as given, so any signing must already be in them.
	 */
	public void requestDataurl(RequestParams json, int tag, boolean dialog,
			String url) {

		if (!ActivityUtil.isNetworkConnected(getApplicationContext())) {
			UIUtils.showToastSafe("网络连接失败，请检查网络");

		} else {
			httpUtils = getInstence();
			HttpCallBack callback = new HttpCallBack(tag, dialog);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, json, callback);
		}

	}

	/**
	 * Holds tag and the dialog flag per request, so concurrent requests report separately to the
	 * activity hooks.
	 */
	private class HttpCallBack extends RequestCallBack<String> {
		private int tag;
		private boolean showDialog;

		private boolean isNetwork;
		private JSONObject json;
		private String responseBody;

		public HttpCallBack(int tag, boolean showdialog) {
			this.tag = tag;
			this.showDialog = showdialog;
		}

		@Override
		public void onStart() {
			if (showDialog) {
				showProgressDialog(loading);
			}
			LogUtils.i("请求：" + getRequestUrl());
			MyBaseActivity.this.onStart(tag);

		}

		public void onCancelled() {
			MyBaseActivity.this.onCancelled(tag);
		}

		public void onLoading(long total, long current, boolean isUploading) {
			MyBaseActivity.this.onLoading(total, current, isUploading, tag);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(msg, error);

			// Hides the dialog before the hook runs, then toasts the library message and, if the
			// device is now offline, a network message too.
			dismissProgressDialog();
			MyBaseActivity.this.onFailure(msg, tag);
			UIUtils.showToastSafe(msg);
			isNetwork = ActivityUtil.isNetworkConnected(getApplicationContext());
			if (!isNetwork) {
				UIUtils.showToastSafe("网络连接失败，请检测网络");
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			dismissProgressDialog();
			if (null != nameValueParams) {
				nameValueParams = null;
			}
			String result = responseInfo.result;
			LogUtils.i("返回:" + result);
			// A body that is not JSON leaves json null and is routed to onFailure; valid JSON
			// without ResponseBody still reaches the code checks.
			try {
				json = new JSONObject(result);
				responseBody = json.getString("ResponseBody");
			} catch (JSONException e) {

				e.printStackTrace();
				if (json == null) {
					onFailure(new HttpException(String.valueOf(e), e), "数据解析失败，请稍后再试");
					return;
				}
			}
			// Code "10004" clears loginFlag, so later signs omit the token, and opens the login
			// screen; no success hook runs.
			if ("10004".equals(json.optString("code"))) {
				UIUtils.showToastSafe(json.opt("message").toString());
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent intent = new Intent(mcontext, LoginActivity.class);
				mcontext.startActivity(intent);
			} else if ("10000".equals(json.optString("code"))) {
				new Thread() {
					@Override
					public void run() {
						String token = json.optString("token");
						if (!TextUtils.isEmpty(token)) {

							SharedPreferencesUtil.saveString("token", token);
						}
					}
				}.start();
				MyBaseActivity.this.onSuccessbody(responseBody, tag);
				MyBaseActivity.this.onSuccess(result, tag);

			} else {
				UIUtils.showToastSafe(json.opt("message").toString());
				MyBaseActivity.this.onSuccessmessage(
						json.opt("message").toString());
			}

		}

	}

	

	public void onSuccess(String str, int tag) {
	}
	
	public void onSuccessmessage(String str) {
	}

	public void onSuccessbody(String str, int tag) {
	}

	public void onFailure(String str, int tag) {
	}

	public void onLoading(long total, long current, boolean isUploading, int tag) {
	}

	public void onCancelled(int tag) {
	}

	public void onStart(int tag) {
	}

	/**
	 * Recreates the dialog after a dismissal, and makes it non-cancelable so the user cannot close
	 * it while waiting.
	 */
	public void showProgressDialog(String text) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage(text);
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing()) {

			progressDialog.show();
		}
	}

	/**
	 * Nulls the reference after dismissing, so the next showProgressDialog builds a new dialog.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Set in onResume and cleared in onPause, so it is null while no instance is resumed.
	 */
	private static MyBaseActivity mForegroundActivity = null;

	public static MyBaseActivity getForegroundActivity() {
		return mForegroundActivity;
	}

	@Override
	public void onResume() {
		mForegroundActivity = this;
		super.onResume();
	}

	@Override
	public void onPause() {
		mForegroundActivity = null;
		super.onPause();
	}

	/**
	 * Builds the shared client once, with 30 second connect and socket timeouts, at most 10
	 * concurrent requests and UTF-8 response text; synchronized so two threads cannot both create
	 * it.
	 */
	public static synchronized HttpUtils getInstence() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(30 * 1000);// 连接时间设置
			// 超时设置
			httpUtils.configSoTimeout(30 * 1000);
			// 请求数并发。同一时刻请求并发数量
			httpUtils.configRequestThreadPoolSize(10);
			// 设置编码格式
			httpUtils.configResponseTextCharset("utf-8");
		}
		return httpUtils;
	}
	
	public abstract void initData();
	public abstract void initListener();
	public abstract void initview();
	
}
