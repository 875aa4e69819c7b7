package com.aldavan.module.me.model;

import com.aldavan.model.BaseType;

/**
 * 系统消息的 responseBody；内容由 MeMessageCenterSystemMessage 承载
 */
public class MeMessageCenterSystemresponseBodyMessage implements BaseType {

}
