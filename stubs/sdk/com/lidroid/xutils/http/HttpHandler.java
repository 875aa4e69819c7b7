// Stand-in for xUtils 2's HttpHandler: one running request. It POSTs the form body over
// HttpURLConnection on a background thread and reports to the callback on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;

public class HttpHandler<T> {

	/**
	 * No LOADING state and no onLoading calls, unlike xUtils 2, which reports upload and download
	 * progress through onLoading.
	 */
	public enum State {
		WAITING, STARTED, SUCCESS, FAILURE, CANCELLED
	}

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int connTimeout;
	private final int soTimeout;
	private final String charset;

	private volatile State state = State.WAITING;
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, int connTimeout, int soTimeout, String charset) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.connTimeout = connTimeout;
		this.soTimeout = soTimeout;
		this.charset = charset;
		if (callBack != null) {
			callBack.setRequestUrl(url);
		}
	}

	public State getState() {
		return state;
	}

	/** Stops the request; the callback then gets onCancelled and nothing else. */
	public void cancel() {
		synchronized (this) {
			if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
				return;
			}
			state = State.CANCELLED;
		}
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onCancelled();
				}
			}
		});
	}

	/** Calls onStart (at once when on the main thread), then runs the request on executor. */
	public void start(Executor executor) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (state != State.CANCELLED && callBack != null) {
					callBack.onStart();
				}
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform();
			}
		});
	}

	private void perform() {
		synchronized (this) {
			if (state == State.CANCELLED) {
				return;
			}
			state = State.STARTED;
		}
		final String result;
		try {
			// One attempt only: xUtils 2 retries a failed request through its retry handler, while
			// here any error goes straight to onFailure.
			result = sendSync();
		} catch (HttpException e) {
			fail(e);
			return;
		}
		onMain(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				synchronized (HttpHandler.this) {
					if (state == State.CANCELLED) {
						return;
					}
					state = State.SUCCESS;
				}
				if (callBack != null) {
					// The reply text is cast to T whatever T is, and ResponseInfo carries only the
					// result; xUtils 2's ResponseInfo also gives the status code and headers.
					callBack.onSuccess(new ResponseInfo<T>((T) result));
				}
			}
		});
	}

	/** Sends the request on the calling thread and gives the reply text (HttpUtils.sendSync). */
	public String sendSync() throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(soTimeout);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			byte[] body = params.toFormBody().getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				String message = conn.getResponseMessage();
				conn.disconnect();
				// The status appears only in the message; xUtils 2's HttpException also holds it
				// as its exception code.
				throw new HttpException("HTTP " + status
						+ (message == null ? "" : " " + message), null);
			}
			InputStream in = conn.getInputStream();
			try {
				return readText(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			throw new HttpException(String.valueOf(e), e);
		} catch (RuntimeException e) {
			throw new HttpException(String.valueOf(e), e);
		}
	}

	private String readText(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return new String(buffer.toByteArray(), charset);
	}

	private void fail(final HttpException error) {
		onMain(new Runnable() {
			@Override
			public void run() {
				synchronized (HttpHandler.this) {
					if (state == State.CANCELLED) {
						return;
					}
					state = State.FAILURE;
				}
				if (callBack != null) {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
