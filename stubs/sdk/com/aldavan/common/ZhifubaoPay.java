// Stand-in for the app's wrapper of the Alipay SDK, which is not here: it pays nothing, and tells
// the user that Alipay is not available and the order stays unpaid.
package com.aldavan.common;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class ZhifubaoPay {

	public ZhifubaoPay(Activity activity, View anchor, String subject, String body, String price,
			String orderId, String notifyUrl) {
		Toast.makeText(activity, "此处不能使用支付宝支付，订单" + orderId + "仍未支付",
				Toast.LENGTH_LONG).show();
	}
}
