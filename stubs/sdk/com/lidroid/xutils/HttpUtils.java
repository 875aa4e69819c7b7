// Stand-in for xUtils 2's HTTP client (HttpUtils): a small working client over
// HttpURLConnection that sends form POSTs on a background executor and answers on the main thread
// (send), or on the calling thread (sendSync).
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	/** System property naming the one backend, e.g. "http://localhost:8080". */
	public static final String SERVER_PROPERTY = "appapi.server";

	private final int connTimeout;
	private int soTimeout;
	private int threadPoolSize = 3;
	private String responseTextCharset = "UTF-8";
	private ExecutorService executor;

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = connTimeout;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public synchronized HttpUtils configRequestThreadPoolSize(int size) {
		if (size > 0 && size != threadPoolSize) {
			threadPoolSize = size;
			if (executor != null) {
				executor.shutdown();
				executor = null;
			}
		}
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		if (charset != null && charset.length() > 0) {
			this.responseTextCharset = charset;
		}
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = newHandler(method, url, params, callBack);
		handler.start(getExecutor());
		return handler;
	}

	/** Sends on the calling thread; the reply is read whole before this returns. */
	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		return new ResponseStream(newHandler(method, url, params, null).sendSync());
	}

	private <T> HttpHandler<T> newHandler(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		return new HttpHandler<T>(method, rewriteUrl(url),
				params == null ? new RequestParams() : params, callBack,
				connTimeout, soTimeout, responseTextCharset);
	}

	private synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}

	/**
	 * When the system property appapi.server is set, gives url with its scheme, host and port
	 * replaced by that server's (path and query kept); otherwise gives url unchanged.
	 */
	private static String rewriteUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		try {
			URI base = new URI(server.trim());
			URI target = new URI(url);
			StringBuilder sb = new StringBuilder();
			sb.append(base.getScheme()).append("://").append(base.getRawAuthority());
			if (target.getRawPath() != null) {
				sb.append(target.getRawPath());
			}
			if (target.getRawQuery() != null) {
				sb.append('?').append(target.getRawQuery());
			}
			if (target.getRawFragment() != null) {
				sb.append('#').append(target.getRawFragment());
			}
			return sb.toString();
		} catch (Exception e) {
			return url;
		}
	}
}
