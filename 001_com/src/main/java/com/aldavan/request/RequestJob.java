package com.aldavan.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import android.os.AsyncTask;

import com.aldavan.framework.MyBaseActivity;
import com.aldavan.model.BaseType;
import com.aldavan.parser.AbstractParser;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.RequestParams;

/**
 * 一次网络请求：按 MyBaseActivity.getNameValuePairs 的格式（表单 data + sign，请求头 token）POST 到 url，
 * 在后台线程读取并解析返回，然后在主线程通知 RequestListener。
 * 设置了系统属性 appapi.server（如 http://127.0.0.1:8080）时，用它替换 url 的协议、主机和端口。
 */
public class RequestJob {

	private static final int TIMEOUT = 30 * 1000;

	private final String mUrl;
	private final String mJson;
	private final AbstractParser<? extends BaseType> mParser;
	private final int mType;

	private RequestListener mListener;
	private int mRequestId;
	private BaseType mBaseType;
	private String mFailNotice;
	private AsyncTask<Void, Void, Boolean> mTask;

	public RequestJob(String url, String json,
			AbstractParser<? extends BaseType> parser, int type) {
		this.mUrl = url;
		this.mJson = json;
		this.mParser = parser;
		this.mType = type;
	}

	public void setRequestListener(RequestListener listener) {
		this.mListener = listener;
	}

	public void setRequestId(int requestId) {
		this.mRequestId = requestId;
	}

	public int getRequestId() {
		return mRequestId;
	}

	public BaseType getBaseType() {
		return mBaseType;
	}

	public String getFailNotice() {
		return mFailNotice;
	}

	public AsyncTask<Void, Void, Boolean> getRequestTask() {
		return mTask;
	}

	public void cancelRequest() {
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	public void doRequest() {
		final RequestParams params = MyBaseActivity.getNameValuePairs(mJson);
		mTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... args) {
				String reply;
				try {
					reply = post(params);
				} catch (IOException e) {
					mFailNotice = "网络连接失败，请检查网络";
					return false;
				}
				try {
					mBaseType = mParser.parse(reply);
				} catch (Exception e) {
					mFailNotice = "数据解析失败，请稍后再试";
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (mListener == null) {
					return;
				}
				if (ok) {
					mListener.onSuccess(RequestJob.this);
				} else {
					mListener.onFail(RequestJob.this);
				}
			}
		};
		if (mListener != null) {
			mListener.onStartRequest(this);
		}
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private String post(RequestParams params) throws IOException {
		StringBuilder body = new StringBuilder();
		List<NameValuePair> pairs = params.getBodyParams();
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				body.append('=');
				body.append(URLEncoder.encode(
						pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		byte[] bytes = body.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils_2.rewriteUrl(mUrl)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			Map<String, String> headers = params.getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return new String(buffer.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public String toString() {
		return "RequestJob[id=" + mRequestId + ", url=" + mUrl + ", type=" + mType
				+ ", json=" + mJson + "]";
	}
}
