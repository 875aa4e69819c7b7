package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: CancelOrderMessage
 * @Description: TODO(取消订单后台返回的操作提示信息)
 * 
 */
public class CancelOrderMessage extends ReturnMessage {

}
