/*
 * Shows the web page whose address arrives in the intent extra "URL" inside a WebView with zoom
 * controls. Links are kept loading in that view, and the back button is hidden.
 */
package com.aldavan.module.me.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;

public class ZFBregisteredActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton mBackImageBtn;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		initView();
		initListener();
		initDate();
	}
	public void initView() {
		mBackImageBtn = (ImageButton) findViewById(R.id.common_webview_back_imgBtn);
		mWebView = (WebView) findViewById(R.id.common_webview_webview);
	}

	public void initListener() {
		mBackImageBtn.setOnClickListener(this);
		// The button is hidden right after its listener is attached, so it does not appear on
		// screen.
		mBackImageBtn.setVisibility(View.GONE);
	}

	public void initDate() {
		String url = getIntent().getStringExtra("URL");
		initWebView(url);
	}

	public void initWebView(String url) {
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new Callback());
		mWebView.loadUrl(url);
	}

	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false makes the WebView load clicked links itself rather than passing them
			// to another app.
			return (false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_webview_back_imgBtn:
				finish();
				break;
			default:
				break;
		}

	}
}
