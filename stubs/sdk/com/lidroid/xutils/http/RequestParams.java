// Stand-in for xUtils 2's RequestParams: request headers and form body fields, in the order added.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addHeader(String name, String value) {
		// A repeated header name replaces the earlier value here, whereas xUtils 2's addHeader
		// keeps both and sends each.
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		if (nameValuePairs != null) {
			bodyParams.addAll(nameValuePairs);
		}
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/** The form body as sent: name=value pairs, each URL-encoded (UTF-8), joined by '&'. */
	String toFormBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toFormBody();
	}
}
