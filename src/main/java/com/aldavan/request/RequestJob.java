/*
 * Sends one POST and hands its parsed result to a RequestListener. doRequest builds form params
 * from the JSON text, calls onStartRequest, then runs an AsyncTask that sends synchronously
 * through MyBaseActivity.getInstence() and parses the reply with the given parser. onPostExecute,
 * on the main thread, calls onSuccess or onFail with this job, whose getBaseType or getFailNotice
 * then holds the outcome.
 */
package com.aldavan.request;

import java.io.IOException;

import android.os.AsyncTask;

import com.aldavan.framework.MyBaseActivity;
import com.aldavan.model.BaseType;
import com.aldavan.parser.AbstractParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 一次网络请求：按 MyBaseActivity.getNameValuePairs 的格式（表单 data + sign，请求头 token），
 * 经 MyBaseActivity 的同一个 HttpUtils 在后台线程 POST 到 url 并解析返回，然后在主线程通知 RequestListener。
 */
public class RequestJob {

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

	/**
	 * A cancelled AsyncTask skips onPostExecute, so the listener hears neither success nor
	 * failure.
	 */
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
					reply = MyBaseActivity.getInstence()
							.sendSync(HttpRequest.HttpMethod.POST, mUrl, params).readString();
				} catch (HttpException | IOException e) {
					mFailNotice = "网络连接失败，请检查网络";
					return false;
				}
				// Any exception from the parser, parseInner included, counts as a parse failure
				// and gets its own notice.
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
				// The listener is read at completion, so one set after doRequest still gets the
				// outcome.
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
		// Runs jobs in parallel rather than queueing them on AsyncTask's default serial executor.
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public String toString() {
		return "RequestJob[id=" + mRequestId + ", url=" + mUrl + ", type=" + mType
				+ ", json=" + mJson + "]";
	}
}
