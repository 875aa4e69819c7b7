// Stand-in for xUtils 2's ResponseStream: the reply of HttpUtils.sendSync, already read whole.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {

	private final String text;

	public ResponseStream(String text) {
		this.text = text;
	}

	public String readString() throws IOException {
		return text;
	}
}
