/*
 * Reset-password response; adds nothing to ReturnMessage's own fields.
 */
package com.aldavan.module.login.model;

import com.aldavan.model.ReturnMessage;

/**
 * 重设密码的返回（updatePassword1），只有 code、message、token
 */
public class ForgetPasswordMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

}
