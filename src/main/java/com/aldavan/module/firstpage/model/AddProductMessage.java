package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: AddProductMessage
 * @Description: TODO(添加产品实体类)
 * 
 */
public class AddProductMessage extends ReturnMessage {

}
