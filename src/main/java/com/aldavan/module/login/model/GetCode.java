/*
 * Verification-code response for password recovery; adds nothing to GetCodeMessage.
 */
package com.aldavan.module.login.model;

import com.aldavan.module.me.model.GetCodeMessage;

/**
 * 找回密码时获取验证码的返回（sendCode1），与 GetCodeMessage 相同
 */
public class GetCode extends GetCodeMessage {

	private static final long serialVersionUID = 1L;

}
