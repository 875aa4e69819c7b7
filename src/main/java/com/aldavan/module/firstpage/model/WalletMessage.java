package com.aldavan.module.firstpage.model;

import com.aldavan.module.me.model.BindAccountMessage;

/**
 * 钱包账户（getAccount 的返回）：可用余额 avaBalance，以及绑定的 bname、bcard、time，与 BindAccountMessage 相同
 */
public class WalletMessage extends BindAccountMessage {

	private static final long serialVersionUID = 1L;

}
