/*
 * Response bean for a seat-number query: request and response metadata, plus a body holding the
 * seat number as a string.
 */
package com.aldavan.module.bean;

/**
 * 得到座位数的接口返回类
 *
 */
public class SeatNumBean {
	public String accountStr;
	public String responseReq;
	public String reSponseTime;
	public String code;
	public String message;
	public ResponseBody responseBody;
	public class ResponseBody{
		public String seatNumber;
	}
}
