// Stand-in for iFlytek MSC's InitListener: told once the (stand-in) engine is ready.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
