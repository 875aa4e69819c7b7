/*
 * Declares how a raw response string is turned into a BaseType model.
 */
package com.aldavan.parser;

import com.aldavan.model.BaseType;

/**
 * 网络请求解析类
 * 
 */
public interface Parser<T extends BaseType> {

	public T parse(String data) throws Exception;
}
