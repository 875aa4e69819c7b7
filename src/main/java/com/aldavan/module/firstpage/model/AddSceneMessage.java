package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: AddSceneMessage
 * @Description: TODO(上传场次)
 * 
 */
public class AddSceneMessage extends ReturnMessage {

}
