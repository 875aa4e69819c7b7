/*
 * Shows one monthly bill, loaded by id into a WebView, and lets the user confirm it, call for
 * help, or jump to an order from links in the page. initData reads billid and state from the
 * launching intent, hides the buttons when state is "2", and loads the page. Confirming posts the
 * updateStatement request built from keys and values, and its success opens
 * MonthlyStatementActivity. initData uses the views bound in initview, so initview must run first.
 */
package com.aldavan.module.firstpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.ordermanage.activity.OrderNewContentActivity;
import com.aldavan.module.ordermanage.activity.OrderNewContentPresentActivity;
import com.aldavan.util.UIUtils;

public class BillInfoActivity extends MyBaseActivity implements View.OnClickListener{

  private TextView mTxtTitle;
  private RelativeLayout mBtnBack;
  private Button mConfirmbt,mTroublebt;
  private WebView web;
  private LinearLayout btLayout;
  /**
   * Parallel arrays that getjson turns into the request body; values[1] starts empty and is filled
   * with the bill id in initData.
   */
  private String[] keys = { "method", "id" };
  private String[] values = { "updateStatement" , ""};
  
  @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
  @Override
  public void initview() {
    setContentView(R.layout.activity_billinfo);
    mTxtTitle=(TextView) findViewById(R.id.top_title);
    mBtnBack=(RelativeLayout) findViewById(R.id.left_top_button);
    mConfirmbt=(Button) findViewById(R.id.confirm_button);
    mTroublebt=(Button) findViewById(R.id.trouble_button);
    web=(WebView) findViewById(R.id.bill_web);
    btLayout=(LinearLayout) findViewById(R.id.bill_bt_layout);
    web.getSettings().setJavaScriptEnabled(true);
  }
  @Override
  public void initListener() {
    mBtnBack.setOnClickListener(this);
    mConfirmbt.setOnClickListener(this);
    mTroublebt.setOnClickListener(this);
  }
  @Override
  public void initData() {
    mTxtTitle.setText(R.string.monthly_bill);
    Intent intent=getIntent();
    String billid=intent.getStringExtra("billid");
    values[1]=billid;
    String state=intent.getStringExtra("state");
    // State "2" hides the confirm and trouble buttons, so the bill can only be viewed.
    if("2".equals(state)){
      btLayout.setVisibility(View.GONE);
    }
    String url="https://test.ticketservice.example/appapi/api/bill?id="+billid;
    Log.i("loadurl", "------url---------"+url);
        web.setWebViewClient(new WebViewClient() {
            // Links in the bill open the matching order's detail page
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
              Log.i("loadurl", "----loadurlloadurlloadurl-----------" + url);
              // The order id is the last path segment. For a link ending in /MP123, str is
              // "MP123", which contains "MP" and so opens OrderNewContentActivity; any other id
              // opens OrderNewContentPresentActivity.
              String str = url.substring(url.lastIndexOf("/") + 1);
              Intent intent = new Intent();
              OrderInfo info=new OrderInfo();
              info.setIsUnique("1");
              info.setOrderId(str);
              info.setOrderState("3");
              intent.putExtra("OrderInfo", info);
              if(str.contains("MP")){
                intent.setClass(BillInfoActivity.this, OrderNewContentActivity.class);
              }else{
                intent.setClass(BillInfoActivity.this, OrderNewContentPresentActivity.class);
              }
              UIUtils.startActivity(intent);
              // Returning true stops the WebView from navigating to the link itself.
              return true;
            }
        });
        web.loadUrl(url);
  }
  
  @Override
  public void onSuccess(String result, int tag) {
    super.onSuccess(result, tag);
    // Any successful reply, whatever its tag, opens the statement list, and this activity is not
    // finished.
    Intent intent=new Intent();
    intent.setClass(BillInfoActivity.this, MonthlyStatementActivity.class);
    UIUtils.startActivity(intent);
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.confirm_button:
      requestData(getjson(keys, values), 1, true);
      break;
    case R.id.trouble_button:
      Intent intent = new Intent(); 
      // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
      // the call.
      intent.setAction("android.intent.action.DIAL");
      intent.setData(Uri.parse("tel:4000000000"));
      startActivity(intent);
      break;
    case R.id.left_top_button:
      finish();
      break;
    default:
      break;
    }
  }
}
